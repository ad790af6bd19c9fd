/*
 * Value of one leave request: start and end times as strings, a Double duration with a separate
 * display string, the rest id and name, and a time unit string. Every field has a getter and a
 * setter, and toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class ComponentAskForLeaveValue {
    /**
     * duration and durationDisplay are set independently, so nothing here keeps the display text
     * in step with the number.
     */
    private Double duration;
    private String durationDisplay;
    private String endTime;
    private Long restId;
    private String restName;
    private String startTime;
    /**
     * A free string. The ApprovalCategoryTimeUnit codes HOUR and DAY fit it, though the type does
     * not require them.
     */
    private String timeUnit;

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public String getDurationDisplay() {
        return durationDisplay;
    }

    public void setDurationDisplay(String durationDisplay) {
        this.durationDisplay = durationDisplay;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getRestId() {
        return restId;
    }

    public void setRestId(Long restId) {
        this.restId = restId;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
