/*
 * Lists browsing logs for a ListRemindBrowsingLogsCommand and stores the reply's payload in
 * RemindBrowsingLogsCache under this request's api key.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.cache.RemindBrowsingLogsCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.ListRemindBrowsingLogsRestResponse;
import com.taltevo.rest.remind.command.ListRemindBrowsingLogsCommand;

/**
 * The colleagues whose reminders the user looked at lately, kept in RemindBrowsingLogsCache.
 */
public class ListRemindBrowsingLogsRequest extends RestRequestBase {

    public ListRemindBrowsingLogsRequest(Context context, ListRemindBrowsingLogsCommand command) {
        super(context, command);
        setApi("/remind/listRemindBrowsingLogs");
        setResponseClazz(ListRemindBrowsingLogsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The payload is passed to updateAll as it is, null included; the cast holds because the
        // constructor set this response class.
        RemindBrowsingLogsCache.updateAll(getContext(), getApiKey(), ((ListRemindBrowsingLogsRestResponse) getRestResponse()).getResponse());
    }
}
