/*
 * Write-only request bean with a namespace id, an owner id and an owner type; toString delegates
 * to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListDoorAccessByUserCommand {
    private Integer namespaceId;
    private Long ownerId;
    /**
     * A String here, whereas ListCameraLabelCommand and ListDoorAccessGroupCommand type ownerType
     * as a Byte.
     */
    private String ownerType;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
