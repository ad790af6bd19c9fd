/*
 * Holds one busy interval given by Long start and end times, both readable and writable; nothing
 * here checks that start comes before end or that either one is set.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.util.StringHelper;

public class BusyTimeDTO {
    private Long endTime;
    private Long startTime;

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
