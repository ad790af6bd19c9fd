/*
 * Mutable input pairing a current and a new plate number with the plate owner's phone, a lot id
 * and an owner id. Fields start null and the accessors store and return them unchanged, so nothing
 * here checks that the plates differ or that the phone is well formed.
 */
package com.taltevo.parking.rest.parking;

public class SendCodeForChangePlateCommand {
    private String plateNumber;
    /**
     * Kept apart from plateNumber; a caller has to set both.
     */
    private String newPlateNumber;
    private String plateOwnerPhone;
    private Long parkingLotId;
    private Long ownerId;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getNewPlateNumber() {
        return newPlateNumber;
    }

    public void setNewPlateNumber(String newPlateNumber) {
        this.newPlateNumber = newPlateNumber;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public void setPlateOwnerPhone(String plateOwnerPhone) {
        this.plateOwnerPhone = plateOwnerPhone;
    }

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
