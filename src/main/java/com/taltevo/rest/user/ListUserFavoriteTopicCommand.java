/*
 * Request for favorite topics, scoped by community and a list of target types and paged by an
 * anchor, which is its only readable field.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserFavoriteTopicCommand {
    private Long communityId;
    private Long pageAnchor;
    private List<String> targetTypes;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public void setTargetTypes(List<String> targetTypes) {
        this.targetTypes = targetTypes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
