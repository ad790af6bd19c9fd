/*
 * Requests /launchpadbase/getUserBadgeCounter with a BadgeCounterCommand. In its
 * onBackgroundResult hook it writes the reply's payload into UserBadgeCounterCache, together with
 * the context and the request's API key.
 */
package com.taltevo.android.rest.launchpadbase;

import android.content.Context;

import com.taltevo.android.cache.UserBadgeCounterCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.messaging.BadgeCounterCommand;
import com.taltevo.rest.launchpadbase.GetUserBadgeCounterRestResponse;

/**
 * The user's badge counters of the launchpad entries, kept in UserBadgeCounterCache.
 */
public class GetUserBadgeCounterRequest extends RestRequestBase {

    public GetUserBadgeCounterRequest(Context context, BadgeCounterCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/getUserBadgeCounter");
        setResponseClazz(GetUserBadgeCounterRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base handling runs before the cache write. The cast below holds because the
        // constructor set GetUserBadgeCounterRestResponse as the response class.
        super.onBackgroundResult();
        UserBadgeCounterCache.update(getContext(), getApiKey(), ((GetUserBadgeCounterRestResponse) getRestResponse()).getResponse());
    }
}
