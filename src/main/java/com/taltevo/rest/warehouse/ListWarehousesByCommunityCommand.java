/*
 * Collects the parameters of a warehouse listing scoped to a community. They cover category,
 * material, organization and warehouse ids, flow case and node ids, a free-text context, a
 * requested quantity and a list of materials. Every field is set only through its own setter and
 * is read back only by toString through StringHelper.toJsonString. Unset fields stay null.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListWarehousesByCommunityCommand {
    private Long categoryId;
    private Long communityId;
    private String context;
    private Long flowCaseId;
    private Long flowNodeId;
    private Long materialId;
    /**
     * Typed as List<Object>, so the setter accepts items of any class. The list passed in is
     * stored by reference, so later changes to that list show through this command.
     */
    private List<Object> materials;
    private Integer namespaceId;
    private Long organizationId;
    /**
     * An Integer here, while RequestMaterialFromAppCommand keeps requestNum as a Long, so copying
     * a value between the two needs a conversion.
     */
    private Integer requestNum;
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

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowNodeId(Long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setMaterials(List<Object> materials) {
        this.materials = materials;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setRequestNum(Integer requestNum) {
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
