/*
 * Request for activities posted by one owner, paged by an anchor; only the anchor has a getter, so
 * the owner id is write-only.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ListPostedActivityByOwnerIdCommand {
    private Long ownerUid;
    private Long pageAnchor;

    public void setOwnerUid(Long ownerUid) {
        this.ownerUid = ownerUid;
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
