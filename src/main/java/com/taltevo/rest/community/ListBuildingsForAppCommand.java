/*
 * Request for building data in a community on behalf of an owner, who is given as an owner id and
 * a Byte owner type. All three fields can only be set.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;

public class ListBuildingsForAppCommand {
    private Long communityId;
    private Long ownerId;
    private Byte ownerType;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
