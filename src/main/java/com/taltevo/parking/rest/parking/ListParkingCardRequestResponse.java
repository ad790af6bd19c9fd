/*
 * Holds a list of card request DTOs together with a nullable Long next-page anchor. Neither field
 * has a setter, and toString goes through StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListParkingCardRequestResponse {
    private Long nextPageAnchor;
    private List<ParkingCardRequestDTO> requests;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<ParkingCardRequestDTO> getRequests() {
        return requests;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
