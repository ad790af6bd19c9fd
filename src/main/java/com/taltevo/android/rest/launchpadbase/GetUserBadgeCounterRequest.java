package com.taltevo.android.rest.launchpadbase;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.messaging.BadgeCounterCommand;

public class GetUserBadgeCounterRequest extends RestRequestBase {

    public GetUserBadgeCounterRequest(Context context, BadgeCounterCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/getUserBadgeCounter");
    }
}
