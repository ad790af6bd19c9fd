/*
 * Event object carrying a reminder notice string; the no-argument constructor leaves that string
 * null.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class SelectRemindNoticeEvent {

    private String remindNotice;

    public SelectRemindNoticeEvent() {
    }

    public String getRemindNotice() {
        return remindNotice;
    }

    public SelectRemindNoticeEvent(String remindNotice) {
        this.remindNotice = remindNotice;
    }
}
