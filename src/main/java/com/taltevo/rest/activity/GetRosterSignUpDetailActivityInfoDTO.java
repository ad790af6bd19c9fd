package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class GetRosterSignUpDetailActivityInfoDTO {
    private String activityTime;
    private Timestamp endTime;
    private Double latitude;
    private String location;
    private Double longitude;
    private String subject;
    private String url;

    public String getActivityTime() {
        return activityTime;
    }

    public Timestamp getEndTime() {
        return endTime;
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

    public String getSubject() {
        return subject;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
