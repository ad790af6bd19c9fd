/*
 * Identifies a lookup by owner type, owner id and a Long type. Each field can only be written
 * through a setter and is null when unset. toString serializes the object through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class GetServiceAllianceCommand {
    private String ownerType;
    private Long ownerId;
    private Long type;

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
