/*
 * Holds the unfinished meetings as a list of MeetingDashboardDTO entries under dtos, with a getter
 * only; toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.officeauto.meeting;

import com.taltevo.officeauto.rest.meeting.MeetingDashboardDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class MeetingListMyUnfinishedMeetingsResponse {
    private List<MeetingDashboardDTO> dtos;

    public List<MeetingDashboardDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
