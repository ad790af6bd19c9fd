/*
 * Requests the attachments of one activity page by page. activityId is set-only, while pageAnchor
 * has a getter and a setter and stays null when never set.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ListActivityAttachmentsCommand {
    private Long activityId;
    private Long pageAnchor;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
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
