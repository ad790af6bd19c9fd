/*
 * Request to compute overtime between a begin and an end time on a punch date, for an owner in an
 * organization and a named time zone; it has setters only.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class CalculateOverTimeDurationCommand {
    private Long organizationId;
    /**
     * A Long; this class fixes no unit and does not check that the begin comes before the end.
     */
    private Long overTimeBeginTime;
    private Long overTimeEndTime;
    private Long ownerId;
    private Long punchDate;
    /**
     * A String name that is neither parsed nor validated here.
     */
    private String timeZone;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOverTimeBeginTime(Long overTimeBeginTime) {
        this.overTimeBeginTime = overTimeBeginTime;
    }

    public void setOverTimeEndTime(Long overTimeEndTime) {
        this.overTimeEndTime = overTimeEndTime;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPunchDate(Long punchDate) {
        this.punchDate = punchDate;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
