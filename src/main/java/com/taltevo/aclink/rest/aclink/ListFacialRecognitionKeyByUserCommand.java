/*
 * Holds paging and filter values: a page anchor, a page size, a photo id and a sync status. Only
 * the anchor can be read back; the other three are set-only.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListFacialRecognitionKeyByUserCommand {
    private Long pageAnchor;
    /**
     * Integer rather than int, so an unset page size stays null instead of becoming 0.
     */
    private Integer pageSize;
    private Long photoId;
    private Byte syncStatus;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setSyncStatus(Byte syncStatus) {
        this.syncStatus = syncStatus;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
