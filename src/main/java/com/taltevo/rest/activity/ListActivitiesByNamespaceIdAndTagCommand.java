/*
 * Filter and paging input for listing activities by namespace, tag, category and community, with a
 * page size and a page anchor.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ListActivitiesByNamespaceIdAndTagCommand {
    private Long categoryId;
    private Long communityId;
    /**
     * namespaceId is an Integer while the other ids are Longs, so callers must pass the matching
     * boxed type.
     */
    private Integer namespaceId;
    /**
     * pageAnchor is the only field with both a getter and a setter, and a null anchor is stored as
     * is without any default.
     */
    private Long pageAnchor;
    private Integer pageSize;
    private String tag;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
