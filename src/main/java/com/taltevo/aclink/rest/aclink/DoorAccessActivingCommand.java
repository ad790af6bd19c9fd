/*
 * Collects the details of a door access device: address, names, description, firmware and hardware
 * ids, owner, group and a public-key string. Values are written through setters and the class has
 * no getters. DoorAccessActivedCommand holds all of these fields and more, but it is a separate
 * class, so anything set here has to be set there again on its own.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessActivingCommand {
    private String address;
    private String description;
    private String displayName;
    private String firwareVer;
    private Long groupId;
    private String hardwareId;
    private String name;
    private Long ownerId;
    /**
     * Takes a Byte such as DoorAccessOwnerType.ENTERPRISE.getCode(), which is 0, or the COMMUNITY
     * code, which is 1.
     */
    private Byte ownerType;
    private String rsaAclinkPub;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
