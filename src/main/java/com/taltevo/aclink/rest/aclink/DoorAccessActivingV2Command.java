/*
 * Collects door access device details much like DoorAccessActivingCommand, but it drops the
 * public-key string and adds addressId, builidngId, floorNum, doorNo, communalLevel, enterStatus,
 * creatorUid and namespaceId. Unlike the other command classes, it also has getters for address,
 * communalLevel, description, groupId, name, ownerId and ownerType, so code can read those values
 * back before the command is sent. The remaining fields can only be written.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessActivingV2Command {
    private String address;
    private Long addressId;
    private Long builidngId;
    private Byte communalLevel;
    private Long creatorUid;
    private String description;
    private String displayName;
    /**
     * doorNo, communalLevel and enterStatus are Bytes, so each stays null until set and can hold
     * only values from -128 to 127.
     */
    private Byte doorNo;
    private Byte enterStatus;
    private String firwareVer;
    /**
     * A String, unlike the numeric ids around it, so its value does not have to be a number.
     */
    private String floorNum;
    private Long groupId;
    private String hardwareId;
    private String name;
    /**
     * An Integer, the same type as namespaceId in CreateDoorAuthCommand and
     * CreateDoorVisitorCommand.
     */
    private Integer namespaceId;
    private Long ownerId;
    /**
     * Can be read back through getOwnerType, and DoorAccessOwnerType codes fit directly because
     * both are Byte.
     */
    private Byte ownerType;

    public String getAddress() {
        return address;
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

    public Byte getCommunalLevel() {
        return communalLevel;
    }

    public void setCommunalLevel(Byte communalLevel) {
        this.communalLevel = communalLevel;
    }

    public void setCreatorUid(Long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDoorNo(Byte doorNo) {
        this.doorNo = doorNo;
    }

    public void setEnterStatus(Byte enterStatus) {
        this.enterStatus = enterStatus;
    }

    public void setFirwareVer(String firwareVer) {
        this.firwareVer = firwareVer;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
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
