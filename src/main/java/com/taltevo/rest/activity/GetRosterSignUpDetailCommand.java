/*
 * Requests roster sign-up detail by activity id alone, and the id is set-only and stays null until
 * setActivityId is called.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class GetRosterSignUpDetailCommand {
    private Long activityId;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
