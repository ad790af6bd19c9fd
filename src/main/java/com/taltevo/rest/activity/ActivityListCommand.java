/*
 * Request holding an activity id and a Long anchor; only the anchor has a getter, and the id is
 * write-only.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ActivityListCommand {
    private Long activityId;
    /**
     * Same Long type as the nextAnchor field of ActivityListResponse.
     */
    private Long anchor;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getAnchor() {
        return anchor;
    }

    public void setAnchor(Long anchor) {
        this.anchor = anchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
