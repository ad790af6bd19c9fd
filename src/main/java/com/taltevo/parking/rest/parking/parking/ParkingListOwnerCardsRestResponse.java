/*
 * Adds a ParkingListOwnerCardsResponse payload, which in turn holds the owner card list, to
 * RestResponseBase.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.rest.RestResponseBase;

public class ParkingListOwnerCardsRestResponse extends RestResponseBase {
    private ParkingListOwnerCardsResponse response;

    public ParkingListOwnerCardsResponse getResponse() {
        return response;
    }
}
