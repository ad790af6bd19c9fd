/*
 * Request parameters for listing a user's projects by module: the app, module, organization, owner
 * id and type, the user, and a Byte community fetch type. Every field can only be written through
 * its setter. The only read path in this class is toString, which hands the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.module;

import com.taltevo.util.StringHelper;

public class ListUserRelatedProjectByModuleCommand {
    private Long appId;
    private Byte communityFetchType;
    private Long moduleId;
    private Long organizationId;
    private Long ownerId;
    private String ownerType;
    private Long userId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCommunityFetchType(Byte communityFetchType) {
        this.communityFetchType = communityFetchType;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
