/*
 * Holds a list of ParkingOwnerCardDTO and is itself the payload of
 * ParkingListOwnerCardsRestResponse; the getter returns the stored list, and toString goes through
 * StringHelper.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingOwnerCardDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ParkingListOwnerCardsResponse {
    private List<ParkingOwnerCardDTO> parkingOwnerCardDTOList;

    public List<ParkingOwnerCardDTO> getParkingOwnerCardDTOList() {
        return parkingOwnerCardDTOList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
