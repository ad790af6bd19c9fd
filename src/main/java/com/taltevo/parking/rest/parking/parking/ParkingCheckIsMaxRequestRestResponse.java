/*
 * Adds a ParkingCheckIsMaxRequestResponse payload to RestResponseBase, exposed by getResponse
 * only.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.rest.RestResponseBase;

public class ParkingCheckIsMaxRequestRestResponse extends RestResponseBase {
    private ParkingCheckIsMaxRequestResponse response;

    public ParkingCheckIsMaxRequestResponse getResponse() {
        return response;
    }
}
