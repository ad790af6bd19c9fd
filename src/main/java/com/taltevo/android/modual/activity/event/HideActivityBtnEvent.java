package com.taltevo.android.modual.activity.event;

/**
 * Carries an activity id; hides the buttons of that activity's detail screen.
 */
public class HideActivityBtnEvent {

    public long activityId;

    public HideActivityBtnEvent(long activityId) {
        this.activityId = activityId;
    }
}
