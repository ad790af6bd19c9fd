/*
 * Paged comment listing request with an owner token, a page anchor and a page size. Only
 * pageAnchor has a getter, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;

public class ListCommentsCommand {
    private String ownerToken;
    /**
     * This is a boxed Long, so it is null when no anchor has been set, which differs from zero.
     */
    private Long pageAnchor;
    private Integer pageSize;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
