/*
 * Wraps a ListMyUnfinishedMeetingCommand as a REST request for the meeting card; the constructor
 * sets the endpoint path and the class the result arrives as, so callers set only a callback
 * before queueing it.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.meeting.reservation.ListMyUnfinishedMeetingCommand;
import com.taltevo.officeauto.rest.officeauto.meeting.MeetingListMyUnfinishedMeetingsRestResponse;

/**
 * 我的会议 card: the user's meetings not finished yet.
 */
public class ListMyUnfinishedMeetingsRequest extends RestRequestBase {

    public ListMyUnfinishedMeetingsRequest(Context context, ListMyUnfinishedMeetingCommand cmd) {
        super(context, cmd);
        setApi("/meeting/listMyUnfinishedMeetings");
        setResponseClazz(MeetingListMyUnfinishedMeetingsRestResponse.class);
    }
}
