/*
 * Value of an overtime entry: start and end strings, a custom edit flag byte, a duration in
 * minutes and two display strings. toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class ComponentOverTimeValue {
    private Byte customEditFlag;
    /**
     * Has a setter but no getter, so here it is read back only through toString.
     */
    private String durationDisPlay;
    /**
     * Whole minutes as a Long, for example 90 for an hour and a half. Its display twin,
     * durationInMinuteDisplay, has a getter but no setter.
     */
    private Long durationInMinute;
    private String durationInMinuteDisplay;
    private String endTime;
    private String startTime;

    public Byte getCustomEditFlag() {
        return customEditFlag;
    }

    public void setCustomEditFlag(Byte customEditFlag) {
        this.customEditFlag = customEditFlag;
    }

    public void setDurationDisPlay(String durationDisPlay) {
        this.durationDisPlay = durationDisPlay;
    }

    public Long getDurationInMinute() {
        return durationInMinute;
    }

    public void setDurationInMinute(Long durationInMinute) {
        this.durationInMinute = durationInMinute;
    }

    public String getDurationInMinuteDisplay() {
        return durationInMinuteDisplay;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
