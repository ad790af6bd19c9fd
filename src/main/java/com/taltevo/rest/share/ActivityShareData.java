/*
 * Holds a single activity id that is written through a setter and has no getter; toString gives
 * the object's JSON form.
 */
package com.taltevo.rest.share;

import com.taltevo.util.StringHelper;

public class ActivityShareData {
    private Long activityId;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
