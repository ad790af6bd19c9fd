/*
 * Bundles community, family and organization ids, each readable and writable. Several commands
 * here embed it as their context field.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class AppContext {
    /**
     * The three ids are Long fields with no default, so an id never set reads back as null.
     */
    private Long communityId;
    private Long familyId;
    private Long organizationId;

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
