/*
 * Adds a ParkingRequestCardConfigDTO payload, the card agreement and tip settings, to
 * RestResponseBase.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingRequestCardConfigDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetParkingRequestCardConfigRestResponse extends RestResponseBase {
    private ParkingRequestCardConfigDTO response;

    public ParkingRequestCardConfigDTO getResponse() {
        return response;
    }
}
