/*
 * Carries a List of ParkingCardRequestTypeDTO as payload on top of RestResponseBase; getResponse
 * returns that list itself, not a copy.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingCardRequestTypeDTO;
import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ParkingListParkingCardRequestTypesRestResponse extends RestResponseBase {
    private List<ParkingCardRequestTypeDTO> response;

    public List<ParkingCardRequestTypeDTO> getResponse() {
        return response;
    }
}
