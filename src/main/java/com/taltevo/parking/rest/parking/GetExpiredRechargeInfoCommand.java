/*
 * Holds the parking lot id, plate number, card type id and owner id for a query about recharging
 * an expired card, all as mutable nullable fields with no validation.
 */
package com.taltevo.parking.rest.parking;

public class GetExpiredRechargeInfoCommand {
    private Long parkingLotId;
    private String plateNumber;
    /**
     * Card type id is held as a String, unlike the Long ids beside it.
     */
    private String cardTypeId;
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

    public String getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
