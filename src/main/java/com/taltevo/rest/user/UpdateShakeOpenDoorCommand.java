/*
 * Request carrying a shakeOpenDoor byte for one hardware id, scoped by app, community and
 * organization ids, an owner given as an id plus a type, and a privilege type. Every field is
 * boxed and can only be set, so any field left unset remains null; toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class UpdateShakeOpenDoorCommand {
    private Long appId;
    private Long communityId;
    private String hardwareId;
    private Long organizationId;
    /**
     * ownerId pairs with ownerType below, but each has its own setter, so one can be set without
     * the other.
     */
    private Long ownerId;
    private Byte ownerType;
    private Byte privilegeType;
    private Byte shakeOpenDoor;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setPrivilegeType(Byte privilegeType) {
        this.privilegeType = privilegeType;
    }

    public void setShakeOpenDoor(Byte shakeOpenDoor) {
        this.shakeOpenDoor = shakeOpenDoor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
