/*
 * Selects activity categories by namespace id and community flag id. Both fields are set-only and
 * stay null when their setter is skipped.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ListActivityCategoriesCommand {
    private Long communityFlagId;
    private Integer namespaceId;

    public void setCommunityFlagId(Long communityFlagId) {
        this.communityFlagId = communityFlagId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
