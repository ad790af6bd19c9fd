/*
 * Read-only view of an activity for the roster sign-up detail, exposing subject, location,
 * coordinates, charge settings, head counts and times through getters, with no setters.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class GetRosterSignUpDetailActivityInfoDTO {
    /**
     * Times come in three forms: activityTime as text, endTime as a java.sql.Timestamp, and
     * signupEndTime and systemTime as Long values. Convert them to one form before comparing.
     */
    private String activityTime;
    private Byte chargeFlag;
    /**
     * chargePrice is held as a String, as is maxQuantity below, so any arithmetic on them needs
     * parsing first; enrollUserCount, by contrast, is an Integer.
     */
    private String chargePrice;
    private Timestamp endTime;
    private Integer enrollUserCount;
    private Double latitude;
    private String location;
    private Double longitude;
    private String maxQuantity;
    private Long signupEndTime;
    private String subject;
    private Long systemTime;
    private String url;

    public String getActivityTime() {
        return activityTime;
    }

    public Byte getChargeFlag() {
        return chargeFlag;
    }

    public String getChargePrice() {
        return chargePrice;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public Integer getEnrollUserCount() {
        return enrollUserCount;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    public Long getSignupEndTime() {
        return signupEndTime;
    }

    public String getSubject() {
        return subject;
    }

    public Long getSystemTime() {
        return systemTime;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
