/*
 * Request holder for signing up to an activity with adult and child head counts and an optional
 * share type and share data, written only through setters.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ActivitySignupCommand {
    private Long activityId;
    /**
     * Counts are boxed Integers, so an unset count stays null, and no range or non-negative check
     * is made here.
     */
    private Integer adultCount;
    private Integer childCount;
    private String shareData;
    private Byte shareType;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setAdultCount(Integer adultCount) {
        this.adultCount = adultCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public void setShareData(String shareData) {
        this.shareData = shareData;
    }

    public void setShareType(Byte shareType) {
        this.shareType = shareType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
