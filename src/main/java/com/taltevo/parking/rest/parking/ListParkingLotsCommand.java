/*
 * Carries only the owner id for listing parking lots.
 */
package com.taltevo.parking.rest.parking;

public class ListParkingLotsCommand {
    private Long ownerId;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
