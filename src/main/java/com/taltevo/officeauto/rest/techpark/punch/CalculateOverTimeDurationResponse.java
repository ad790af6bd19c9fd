/*
 * Overtime result as a whole-minute Long count, its display text and a url, each read-only.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class CalculateOverTimeDurationResponse {
    /**
     * Spelled durationDisPlay with a capital P, unlike durationDisplay in the leave response, so
     * the two property names differ.
     */
    private String durationDisPlay;
    private Long durationInMinute;
    private String url;

    public String getDurationDisPlay() {
        return durationDisPlay;
    }

    public Long getDurationInMinute() {
        return durationInMinute;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
