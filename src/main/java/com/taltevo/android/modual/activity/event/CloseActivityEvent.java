package com.taltevo.android.modual.activity.event;

/**
 * Carries an activity id; closes the detail screen of that activity.
 */
public class CloseActivityEvent {

    public long activityId;

    public CloseActivityEvent(long activityId) {
        this.activityId = activityId;
    }
}
