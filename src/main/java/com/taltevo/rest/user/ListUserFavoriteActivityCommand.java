/*
 * Request for a user's favorite activities within a namespace, paged by an anchor; the namespace
 * id is write-only while the anchor is readable.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ListUserFavoriteActivityCommand {
    private Integer namespaceId;
    private Long pageAnchor;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
