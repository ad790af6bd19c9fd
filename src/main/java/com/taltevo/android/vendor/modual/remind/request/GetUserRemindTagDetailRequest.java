/*
 * Fetches one of the user's tags by sending a GetUserRemindTagDetailCommand to the tag-detail
 * endpoint and parses the reply as GetUserRemindTagDetailRestResponse, without caching it.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetUserRemindTagDetailRestResponse;
import com.taltevo.rest.remind.command.GetUserRemindTagDetailCommand;

/**
 * One tag of the user.
 */
public class GetUserRemindTagDetailRequest extends RestRequestBase {

    public GetUserRemindTagDetailRequest(Context context, GetUserRemindTagDetailCommand command) {
        super(context, command);
        setApi("/remind/getUserRemindTagDetail");
        setResponseClazz(GetUserRemindTagDetailRestResponse.class);
    }
}
