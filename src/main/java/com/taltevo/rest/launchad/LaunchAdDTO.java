/*
 * Holds a launch ad's content, display pacing and status. Every field has a getter and none has a
 * setter, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.launchad;

import com.taltevo.util.StringHelper;

public class LaunchAdDTO {
    /**
     * contentType is the same Byte type that LaunchAdType.fromCode takes. That method maps 0 to
     * IMAGE and 1 to VIDEO, and returns null for any other value.
     */
    private Byte contentType;
    private String contentUri;
    private String contentUrl;
    /**
     * displayInterval and timesPerDay are nullable Integers, so unboxing an unset one into an int
     * throws NullPointerException.
     */
    private Integer displayInterval;
    private Long durationTime;
    private Byte skipFlag;
    private Byte status;
    private Integer timesPerDay;

    public Byte getContentType() {
        return contentType;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Integer getDisplayInterval() {
        return displayInterval;
    }

    public Long getDurationTime() {
        return durationTime;
    }

    public Byte getSkipFlag() {
        return skipFlag;
    }

    public Byte getStatus() {
        return status;
    }

    public Integer getTimesPerDay() {
        return timesPerDay;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
