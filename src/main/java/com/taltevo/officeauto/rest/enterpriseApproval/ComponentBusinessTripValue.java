/*
 * Value of a business trip: start and end times as strings and a Double duration, each readable
 * and settable. toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class ComponentBusinessTripValue {
    /**
     * A Double allows fractional durations such as 1.5. Being boxed, it may also be null.
     */
    private Double duration;
    private String endTime;
    private String startTime;

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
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
