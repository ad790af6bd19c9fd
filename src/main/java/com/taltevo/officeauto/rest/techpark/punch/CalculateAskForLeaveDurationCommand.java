/*
 * Request to compute leave length between a start and an end time, scoped by namespace,
 * organization and owner, with a time unit. It has setters only, and inside the class only
 * toString reads the fields.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class CalculateAskForLeaveDurationCommand {
    /**
     * Held as a string; this class parses no format and does not check that it comes after
     * startTime.
     */
    private String endTime;
    private Long namespaceId;
    private Long organizationId;
    private Long ownerId;
    /**
     * A Byte here, while the other commands in this document use a String owner type.
     */
    private Byte ownerType;
    private String startTime;
    private String timeUnit;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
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
