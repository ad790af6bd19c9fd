/*
 * Records one card held by an owner: card type id and name, end time, namespace, owner id and
 * type, the lot and the plate. It has setters only, so code fills it field by field, and toString
 * is the only method in the class that produces anything from those values, through
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class OwnerCardDTO {
    private String cardTypeId;
    private String cardTypeName;
    private Long endTime;
    /**
     * Namespace id is an Integer, while the other ids here are Longs.
     */
    private Integer namespaceId;
    private Long ownerId;
    /**
     * Owner type is a raw Byte code with no decoding enum in this class.
     */
    private Byte ownerType;
    private Long parkingLotId;
    private String plateNumber;

    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
