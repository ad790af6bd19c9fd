package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class ListWarehousesByCommunityCommand {
    private Long communityId;
    private Integer namespaceId;
    private Long organizationId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
