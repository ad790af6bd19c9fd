package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class CalculateAskForLeaveDurationCommand {
    private String endTime;
    private Long organizationId;
    private String startTime;
    private String timeUnit;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
