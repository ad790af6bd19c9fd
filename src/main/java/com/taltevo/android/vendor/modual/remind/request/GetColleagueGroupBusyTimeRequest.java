/*
 * Sends a GetColleagueGroupRemindsCommand to the group busy-time endpoint and parses the reply as
 * GetColleagueGroupBusyTimeRestResponse, with no result handling of its own.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetColleagueGroupBusyTimeRestResponse;
import com.taltevo.rest.remind.command.GetColleagueGroupRemindsCommand;

/**
 * The busy times of a group of colleagues on one day.
 */
public class GetColleagueGroupBusyTimeRequest extends RestRequestBase {

    /**
     * The command class is the one named for group reminders, not a busy-time command.
     */
    public GetColleagueGroupBusyTimeRequest(Context context, GetColleagueGroupRemindsCommand command) {
        super(context, command);
        setApi("/remind/getColleagueGroupBusyTime");
        setResponseClazz(GetColleagueGroupBusyTimeRestResponse.class);
    }
}
