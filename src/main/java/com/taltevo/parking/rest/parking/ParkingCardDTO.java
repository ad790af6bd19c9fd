/*
 * Describes one parking card: number, status, type name and id, end time, expired-recharge rule
 * type, add and online-pay indicators, discount text, the owner and owner type, the lot, plate and
 * owner contact, and the number of changes left. Most fields have getters only, and toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingCardDTO {
    private String cardNumber;
    /**
     * Card status can be decoded with ParkingCardStatus.fromCode: 0 NORMAL, 1 EXPIRED, 2
     * SUPPORT_EXPIRED_RECHARGE; any other value gives null.
     */
    private Byte cardStatus;
    private String cardType;
    private String cardTypeId;
    private Long endTime;
    private Byte expiredRechargeRuleType;
    /**
     * isAdd is an Integer while isSupportOnlinePaid below is a Byte, so the two indicators do not
     * share a type.
     */
    private Integer isAdd;
    private Byte isSupportOnlinePaid;
    private String monthlyDiscount;
    private Long ownerId;
    private Byte ownerType;
    private Long parkingLotId;
    private String parkingLotName;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    /**
     * Remaining change count is a nullable Integer, and this class sets no floor or default for
     * it.
     */
    private Integer remainingChangeTimes;

    public String getCardNumber() {
        return cardNumber;
    }

    public Byte getCardStatus() {
        return cardStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardTypeId() {
        return cardTypeId;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Byte getExpiredRechargeRuleType() {
        return expiredRechargeRuleType;
    }

    public Integer getIsAdd() {
        return isAdd;
    }

    public Byte getIsSupportOnlinePaid() {
        return isSupportOnlinePaid;
    }

    public String getMonthlyDiscount() {
        return monthlyDiscount;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    /**
     * plateNumber and remainingChangeTimes are the only fields with setters, so they are the only
     * values a caller can change on an existing card.
     */
    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public Integer getRemainingChangeTimes() {
        return remainingChangeTimes;
    }

    public void setRemainingChangeTimes(Integer remainingChangeTimes) {
        this.remainingChangeTimes = remainingChangeTimes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
