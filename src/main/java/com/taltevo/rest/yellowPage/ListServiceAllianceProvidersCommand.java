/*
 * Write-only request for listing providers in a category, scoped by owner, owner type and
 * namespace, and optionally tied to a flow case. Each field is set through a setter and read back
 * only by toString, which renders the non-null fields as JSON.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ListServiceAllianceProvidersCommand {
    private Long categoryId;
    private Long ownerId;
    private Long flowCaseId;
    /**
     * Kept as a nullable Byte, so an unset flag (null) stays distinct from 0 and is omitted from
     * the JSON.
     */
    private Byte isByFlow;
    private Integer namespaceId;
    private String ownerType;
    private Integer pageSize;
    private Byte type;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setIsByFlow(Byte isByFlow) {
        this.isByFlow = isByFlow;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(Byte type) {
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
