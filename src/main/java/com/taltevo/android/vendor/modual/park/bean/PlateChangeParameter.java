/*
 * Mutable holder with a getter and setter for each field. The caller fills it through the setters
 * before it is serialized. Every field is a boxed type or a String, so anything left unset reads
 * null rather than 0 or an empty value.
 */
package com.taltevo.android.vendor.modual.park.bean;

/**
 * The charge card whose plate is changed, handed to PlateChangeActivity as JSON.
 */
public class PlateChangeParameter {
    /**
     * Kept boxed so that a missing lot id stays null rather than 0.
     */
    private Long parkingLotId;
    private String parkingLotName;
    private String plateNumber;
    private String plateOwnerPhone;
    private String cardType;
    /**
     * Boxed like the lot id, so an absent owner is null.
     */
    private Long ownerId;
    /**
     * Kept as a Long, so a card without an end time keeps null instead of 0.
     */
    private Long endTime;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public void setPlateOwnerPhone(String plateOwnerPhone) {
        this.plateOwnerPhone = plateOwnerPhone;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
