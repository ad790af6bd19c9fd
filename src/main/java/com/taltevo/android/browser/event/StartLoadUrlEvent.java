package com.taltevo.android.browser.event;

import android.app.Activity;

/**
 * A web page started loading in activity at time (milliseconds).
 */
public class StartLoadUrlEvent {

    public Activity activity;
    public long time;

    public StartLoadUrlEvent(Activity activity, long time) {
        this.activity = activity;
        this.time = time;
    }
}
