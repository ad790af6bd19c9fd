/*
 * Fetches one day's reminders for a GetSelfRemindsByDateCommand and, once the reply arrives,
 * writes its DTO list into RemindCache under this request's api key.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetSelfRemindsByDateRestResponse;
import com.taltevo.rest.remind.command.GetSelfRemindsByDateCommand;

/**
 * The reminders of one day, kept in RemindCache under this request's api key.
 */
public class GetSelfRemindsByDateRequest extends RestRequestBase {

    public GetSelfRemindsByDateRequest(Context context, GetSelfRemindsByDateCommand command) {
        super(context, command);
        setApi("/remind/getSelfRemindsByDate");
        setResponseClazz(GetSelfRemindsByDateRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        GetSelfRemindsByDateRestResponse restResponse = (GetSelfRemindsByDateRestResponse) getRestResponse();
        // A reply without a response body skips the write, so the cached day keeps its previous
        // entries rather than being cleared.
        if (restResponse.getResponse() != null) {
            RemindCache.updateAll(getContext(), getApiKey(), restResponse.getResponse().getDtos());
        }
    }
}
