/*
 * Adds a ParkingChangePlateNumberResponse payload, read only through getResponse, on top of
 * RestResponseBase.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.rest.RestResponseBase;

public class ParkingChangePlateNumberRestResponse extends RestResponseBase {
    private ParkingChangePlateNumberResponse response;

    public ParkingChangePlateNumberResponse getResponse() {
        return response;
    }
}
