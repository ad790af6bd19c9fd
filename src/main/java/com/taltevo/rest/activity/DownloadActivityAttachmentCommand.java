/*
 * Identifies an attachment download by activity id and attachment id. Both are set-only boxed
 * Longs that stay null until their setter is called.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class DownloadActivityAttachmentCommand {
    private Long activityId;
    private Long attachmentId;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setAttachmentId(Long attachmentId) {
        this.attachmentId = attachmentId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
