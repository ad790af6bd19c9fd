/*
 * Holds the values that ThirdPartActivingRequest takes: address text and id, building id,
 * description, door type, floor, group id, name, owner id and type, and a QR code string. Only
 * qrCode, name, ownerId and ownerType can be read back; the rest are set-only.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ThirdPartActivingCommand {
    private String address;
    /**
     * address and addressId have separate setters, and nothing here keeps the two in step.
     */
    private Long addressId;
    private Long builidngId;
    private String description;
    private Byte doorType;
    /**
     * floorNum is a String, so no numeric check or conversion is applied to it.
     */
    private String floorNum;
    private Long groupId;
    private String name;
    private Long ownerId;
    private Byte ownerType;
    /**
     * qrCode also appears, with the same type, as the only field of ThirdPartCustomConfigCommand.
     */
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setBuilidngId(Long builidngId) {
        this.builidngId = builidngId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoorType(Byte doorType) {
        this.doorType = doorType;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
