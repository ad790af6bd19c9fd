/*
 * Carries the plate number, parking lot id and owner id for a car-lock lookup. The fields are
 * declared between the methods, but declaration order has no effect on how they behave.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class GetParkingCarLockInfoCommand {
    private String plateNumber;

    public String getPlateNumber() {
        return plateNumber;
    }

    /**
     * Returns StringHelper.toJsonString of this object in place of the default Object.toString
     * text, which is only a class name and hash.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }


    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
    private Long parkingLotId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }
    private Long ownerId;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
