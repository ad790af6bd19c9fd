/*
 * Carries a material request: the material and its category, the warehouse, the community and
 * organization, the number of units, and a free-text context. Every field is set through a setter
 * only and is left null otherwise. toString serializes the object through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class RequestMaterialFromAppCommand {
    private Long categoryId;
    private Long communityId;
    private String context;
    private Long materialId;
    private Integer namespaceId;
    private Long organizationId;
    /**
     * A Long here, unlike the Integer requestNum of ListWarehousesByCommunityCommand.
     */
    private Long requestNum;
    private Long warehouseId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setRequestNum(Long requestNum) {
        this.requestNum = requestNum;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
