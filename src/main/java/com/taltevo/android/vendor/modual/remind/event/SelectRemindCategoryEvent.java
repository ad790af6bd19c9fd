/*
 * Event object carrying a reminder category string; the no-argument constructor leaves that string
 * null.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class SelectRemindCategoryEvent {

    private String remindCategory;

    public SelectRemindCategoryEvent() {
    }

    public String getRemindCategory() {
        return remindCategory;
    }

    public SelectRemindCategoryEvent(String remindCategory) {
        this.remindCategory = remindCategory;
    }
}
