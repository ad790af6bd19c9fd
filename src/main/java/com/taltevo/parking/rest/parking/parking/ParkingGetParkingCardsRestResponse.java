/*
 * Carries a List of ParkingCardDTO as its payload; getResponse returns the stored list itself, not
 * a copy.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ParkingGetParkingCardsRestResponse extends RestResponseBase {
    private List<ParkingCardDTO> response;

    public List<ParkingCardDTO> getResponse() {
        return response;
    }
}
