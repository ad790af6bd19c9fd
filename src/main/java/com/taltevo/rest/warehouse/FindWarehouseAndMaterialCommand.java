/*
 * Carries the inputs for looking up a warehouse together with a material, as seven nullable id and
 * owner fields. Each field can be written only through its setter, and nothing here validates it.
 * Any field left unset stays null, and toString hands the whole object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class FindWarehouseAndMaterialCommand {
    private Long communityId;
    private Long materialId;
    private Integer namespaceId;
    private Long orgId;
    private Long ownerId;
    private String ownerType;
    private Long warehouseId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
