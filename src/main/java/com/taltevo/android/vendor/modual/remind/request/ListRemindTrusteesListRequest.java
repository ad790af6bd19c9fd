/*
 * Fetches the trustee list for a ListRemindTrusteesListCommand and, after the base result
 * handling, stores the reply's payload in RemindTrusteesCache keyed by this request's api key.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.cache.RemindTrusteesCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.ListRemindTrusteesListRestResponse;
import com.taltevo.rest.remind.command.ListRemindTrusteesListCommand;

/**
 * The people who entrusted their reminders to the user, kept in RemindTrusteesCache.
 */
public class ListRemindTrusteesListRequest extends RestRequestBase {

    public ListRemindTrusteesListRequest(Context context, ListRemindTrusteesListCommand command) {
        super(context, command);
        setApi("/remind/listRemindTrusteesList");
        setResponseClazz(ListRemindTrusteesListRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The entry is keyed by this request's api key, and a null payload is passed on as it is.
        RemindTrusteesCache.updateAll(getContext(), getApiKey(), ((ListRemindTrusteesListRestResponse) getRestResponse()).getResponse());
    }
}
