/*
 * Fetches one colleague group by sending a GetRemindColleagueGroupDetailCommand to the
 * group-detail endpoint; the reply parses as GetRemindColleagueGroupDetailRestResponse, and this
 * class neither reads nor caches it.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetRemindColleagueGroupDetailRestResponse;
import com.taltevo.rest.remind.command.GetRemindColleagueGroupDetailCommand;

/**
 * One colleague group with its members.
 */
public class GetRemindColleagueGroupDetailRequest extends RestRequestBase {

    public GetRemindColleagueGroupDetailRequest(Context context, GetRemindColleagueGroupDetailCommand command) {
        super(context, command);
        setApi("/remind/getRemindColleagueGroupDetail");
        setResponseClazz(GetRemindColleagueGroupDetailRestResponse.class);
    }
}
