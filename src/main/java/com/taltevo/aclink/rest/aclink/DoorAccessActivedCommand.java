/*
 * Collects door access device details: address, names, description, firmware and hardware ids,
 * owner, group and a public-key string, plus doorId, content and two time values. It repeats every
 * field of DoorAccessActivingCommand and adds those four, and the two classes share no base type.
 * Values go in through setters only.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessActivedCommand {
    private String address;
    private String content;
    /**
     * currentTime and time are separate Long fields with no link between them in this class, and
     * each stays null until set.
     */
    private Long currentTime;
    private String description;
    private String displayName;
    private Long doorId;
    private String firwareVer;
    private Long groupId;
    private String hardwareId;
    private String name;
    private Long ownerId;
    /**
     * Uses the same Byte type that DoorAccessOwnerType.getCode returns, so those codes can be
     * passed in directly.
     */
    private Byte ownerType;
    private String rsaAclinkPub;
    private Long time;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setFirwareVer(String firwareVer) {
        this.firwareVer = firwareVer;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setRsaAclinkPub(String rsaAclinkPub) {
        this.rsaAclinkPub = rsaAclinkPub;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
