/*
 * Envelope whose body is one ParkingCarVerificationDTO; only a 200 errorCode makes
 * RestResponseBase.isSuccess return true.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingRequestCarVerificationRestResponse extends RestResponseBase {
    private ParkingCarVerificationDTO response;

    public ParkingCarVerificationDTO getResponse() {
        return response;
    }
}
