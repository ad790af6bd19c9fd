package com.taltevo.android.sdk.widget.schedule.model;

import android.graphics.RectF;

/**
 * Where a ScheduleView drew an event (or its corner title, key "_"), for hit tests on taps.
 */
public class ScheduleEventRect {
    public String key;
    public ScheduleEvent event;
    public RectF rectF;

    public ScheduleEventRect(String key, ScheduleEvent event, RectF rectF) {
        this.key = key;
        this.event = event;
        this.rectF = rectF;
    }
}
