/*
 * Same envelope with a List of ParkingLotDTO as its body; getResponse hands back the stored list
 * itself, not a copy.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ParkingListParkingLotsRestResponse extends RestResponseBase {
    private List<ParkingLotDTO> response;

    public List<ParkingLotDTO> getResponse() {
        return response;
    }
}
