package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class CalculateOverTimeDurationResponse {
    private String durationDisPlay;
    private Long durationInMinute;

    public String getDurationDisPlay() {
        return durationDisPlay;
    }

    public Long getDurationInMinute() {
        return durationInMinute;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
