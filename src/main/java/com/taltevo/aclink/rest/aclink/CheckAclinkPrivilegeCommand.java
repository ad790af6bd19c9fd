/*
 * Gathers the values for a privilege check: app, organization, owner and community ids, a byte
 * owner type and a privilege type string. All six fields can be set, but only appId and
 * privilegeType can be read back. CheckAclinkPrivilegeRequest takes the command, and toString goes
 * through StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class CheckAclinkPrivilegeCommand {
    private Long appId;
    private Long organizationId;
    private Long ownerId;
    private Byte ownerType;
    private String privilegeType;

    public void setAppId(Long appId) {
        this.appId = appId;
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

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public Long getAppId() {
        return appId;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long communityId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
