/*
 * Event object carrying a reminder repeat string; the no-argument constructor leaves that string
 * null.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class SelectRemindRepeatEvent {

    private String remindRepeat;

    public SelectRemindRepeatEvent() {
    }

    public String getRemindRepeat() {
        return remindRepeat;
    }

    public SelectRemindRepeatEvent(String remindRepeat) {
        this.remindRepeat = remindRepeat;
    }
}
