package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class CalculateAskForLeaveDurationResponse {
    private Double duration;
    private String durationDisplay;

    public Double getDuration() {
        return duration;
    }

    public String getDurationDisplay() {
        return durationDisplay;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
