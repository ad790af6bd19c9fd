package com.taltevo.android.oa.meeting.bean;

import java.io.Serializable;

/**
 * What the meeting edit screen is opened for (its mode) and for which organization.
 */
public class OAMeetingEditParameter implements Serializable {

    public static final int CREATE_MEETING = 1;

    private final int mode;
    private Long organizationId;

    public OAMeetingEditParameter(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
