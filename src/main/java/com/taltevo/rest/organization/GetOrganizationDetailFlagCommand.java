/*
 * Request pairing an Integer namespace id with a Long community id, both written only through
 * setters. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class GetOrganizationDetailFlagCommand {
    private Integer namespaceId;
    private Long communityId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
