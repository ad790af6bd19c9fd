/*
 * Names the parking lot, and the owner id, for a query on free spaces; both are nullable Long
 * fields with plain accessors.
 */
package com.taltevo.parking.rest.parking;

public class GetFreeSpaceNumCommand {
    private Long parkingLotId;
    private Long ownerId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
