package com.taltevo.android.vendor.modual.search.model;

/**
 * The footnote JSON of an activity search result.
 */
public class ActivityFoot {

    private String location;
    private String endTime;

    public String getLocation() {
        return location;
    }

    public String getEndTime() {
        return endTime;
    }
}
