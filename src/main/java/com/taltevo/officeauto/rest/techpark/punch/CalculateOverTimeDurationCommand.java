package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class CalculateOverTimeDurationCommand {
    private Long organizationId;
    private Long overTimeBeginTime;
    private Long overTimeEndTime;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOverTimeBeginTime(Long overTimeBeginTime) {
        this.overTimeBeginTime = overTimeBeginTime;
    }

    public void setOverTimeEndTime(Long overTimeEndTime) {
        this.overTimeEndTime = overTimeEndTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
