/*
 * Write-only request bean with an owner type byte, a user id and an owner id, all set with no
 * getters; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListDoorAccessCardCommand {
    private Byte ownerType;
    private Long userId;

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long ownerId;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
