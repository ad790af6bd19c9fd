/*
 * Names the owner scope (namespace id, owner id and owner type) for a photo audit setting switch.
 * Every field is boxed and has a getter and a setter, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink.face;

import com.taltevo.util.StringHelper;

public class SwitchPhotoAuditConfigCommand {
    /**
     * An Integer, as in AddPersonToPersonListCommand and JweCommand, not the Long that
     * LifangCheckAuthCommand uses.
     */
    private Integer namespaceId;
    private Long ownerId;
    private Byte ownerType;

    public Integer getNamespaceId() {
        return namespaceId;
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
