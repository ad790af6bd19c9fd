/*
 * Plate change request: parking lot id, current and new plate numbers, the owner's phone, a
 * verification code and an owner id, each with a getter and setter. There is no toString override,
 * so logging it shows Object's default form instead of the field values.
 */
package com.taltevo.parking.rest.parking;

public class ChangePlateNumberCommand {
    private Long parkingLotId;
    private String plateNumber;
    /**
     * Separate from plateNumber; this class never compares the two, so equal values pass through
     * unchanged.
     */
    private String newPlateNumber;
    private String plateOwnerPhone;
    /**
     * Plain String; this class does no format or length check on it.
     */
    private String verificationCode;
    private Long ownerId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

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

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
