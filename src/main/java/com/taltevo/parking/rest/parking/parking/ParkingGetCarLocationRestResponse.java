/*
 * Adds a ParkingCarLocationDTO payload to RestResponseBase, available only through getResponse.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingCarLocationDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetCarLocationRestResponse extends RestResponseBase {
    private ParkingCarLocationDTO response;

    public ParkingCarLocationDTO getResponse() {
        return response;
    }
}
