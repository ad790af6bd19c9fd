/*
 * Fetches the badge data for a ListRemindRedBadgesCommand and, after the base result handling,
 * writes the reply's payload into RemindRedBadgesCache under this request's api key.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.cache.RemindRedBadgesCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.ListRemindRedBadgesRestResponse;
import com.taltevo.rest.remind.command.ListRemindRedBadgesCommand;

/**
 * The calendar days that have reminders, kept in RemindRedBadgesCache.
 */
public class ListRemindRedBadgesRequest extends RestRequestBase {

    public ListRemindRedBadgesRequest(Context context, ListRemindRedBadgesCommand command) {
        super(context, command);
        setApi("/remind/listRemindRedBadges");
        setResponseClazz(ListRemindRedBadgesRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The payload reaches updateAll unchecked, null included; the cast relies on the response
        // class set in the constructor.
        RemindRedBadgesCache.updateAll(getContext(), getApiKey(), ((ListRemindRedBadgesRestResponse) getRestResponse()).getResponse());
    }
}
