package com.taltevo.officeauto.rest.meeting;

import com.taltevo.util.StringHelper;

public class MeetingDashboardDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
