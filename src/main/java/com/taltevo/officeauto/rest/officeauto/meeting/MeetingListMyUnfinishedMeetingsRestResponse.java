/*
 * A typed RestResponseBase carrying a MeetingListMyUnfinishedMeetingsResponse, readable but not
 * settable in this class.
 */
package com.taltevo.officeauto.rest.officeauto.meeting;

import com.taltevo.rest.RestResponseBase;

public class MeetingListMyUnfinishedMeetingsRestResponse extends RestResponseBase {
    private MeetingListMyUnfinishedMeetingsResponse response;

    public MeetingListMyUnfinishedMeetingsResponse getResponse() {
        return response;
    }
}
