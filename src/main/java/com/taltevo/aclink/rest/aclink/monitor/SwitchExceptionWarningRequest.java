/*
 * Builds the REST request that sends an OpenExceptionWarningCommand to the monitor
 * switch-exception-warning endpoint; the reply is read only as a StringRestResponse, with no typed
 * payload.
 */
package com.taltevo.aclink.rest.aclink.monitor;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.OpenExceptionWarningCommand;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class SwitchExceptionWarningRequest extends RestRequestBase {

    public SwitchExceptionWarningRequest(
        final Context context,
        final OpenExceptionWarningCommand cmd
    ) {
        super(context, cmd);

        setOriginApi("/aclink/monitor/switchExceptionWarning");
        setResponseClazz(StringRestResponse.class);
    }
}
