/*
 * Request parameters for listing attachments page by page: the owner, an anchor to resume from and
 * a page size, rendered as JSON by toString.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ListAttachmentsCommand {
    private Long ownerId;
    private Long pageAnchor;
    private Integer pageSize;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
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

    /**
     * Serializes through the shared Gson in StringHelper, which leaves null fields out, so a field
     * that was never set is absent from the output.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
