/*
 * Builds the REST request that sends a ListExceptionWarningCommand to the monitor
 * exception-warning list endpoint, with replies parsed as ListExceptionWarningRestResponse after
 * the base class receives context and command.
 */
package com.taltevo.aclink.rest.aclink.monitor;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.ListExceptionWarningCommand;
import com.taltevo.aclink.rest.aclink.ListExceptionWarningRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListExceptionWarningRequest extends RestRequestBase {

    public ListExceptionWarningRequest(
        final Context context,
        final ListExceptionWarningCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/monitor/listExceptionWarning");
        setResponseClazz(ListExceptionWarningRestResponse.class);
    }
}
