package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class GetOrganizationDetailFlagCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
