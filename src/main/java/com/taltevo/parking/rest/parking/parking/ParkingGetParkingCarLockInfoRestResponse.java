/*
 * Adds a ParkingCarLockInfoDTO payload to RestResponseBase, with a getter and no setter.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingCarLockInfoDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetParkingCarLockInfoRestResponse extends RestResponseBase {
    private ParkingCarLockInfoDTO response;

    public ParkingCarLockInfoDTO getResponse() {
        return response;
    }
}
