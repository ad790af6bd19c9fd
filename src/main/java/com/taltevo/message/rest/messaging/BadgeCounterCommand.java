/*
 * Request object carrying community, family, organization, namespace and user ids plus an identify
 * token. It is filled through setters only and rendered by toString through
 * StringHelper.toJsonString.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class BadgeCounterCommand {
    /**
     * The ids are boxed Longs, so any id not set stays null, which is distinct from an id of 0.
     */
    private Long communityId;
    private Long familyId;
    private String identifyToken;
    private Long namespaceId;
    private Long organizationId;
    private Long userId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public void setIdentifyToken(String identifyToken) {
        this.identifyToken = identifyToken;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
