/*
 * Adds a ParkingFreeSpaceNumDTO payload to RestResponseBase; its count is an Integer that may be
 * null.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingFreeSpaceNumDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetFreeSpaceNumRestResponse extends RestResponseBase {
    private ParkingFreeSpaceNumDTO response;

    public ParkingFreeSpaceNumDTO getResponse() {
        return response;
    }
}
