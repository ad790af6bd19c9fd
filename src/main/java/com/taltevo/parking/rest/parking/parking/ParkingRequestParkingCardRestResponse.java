/*
 * Envelope whose body is one ParkingCardRequestDTO, layered on the error fields that
 * RestResponseBase supplies.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingCardRequestDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingRequestParkingCardRestResponse extends RestResponseBase {
    private ParkingCardRequestDTO response;

    public ParkingCardRequestDTO getResponse() {
        return response;
    }
}
