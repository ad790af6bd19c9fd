/*
 * A small meeting summary with an id and a subject, both read-only;
 * MeetingListMyUnfinishedMeetingsResponse lists these.
 */
package com.taltevo.officeauto.rest.meeting;

import com.taltevo.util.StringHelper;

public class MeetingDashboardDTO {
    private Long id;
    private String subject;

    public Long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
