/*
 * Builds a request for /aclink/syncTimer from an AclinkSyncTimerCommand and passes
 * SyncTimerRestResponse to setResponseClazz.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class SyncTimerRequest extends RestRequestBase {

    public SyncTimerRequest(Context context, AclinkSyncTimerCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/syncTimer");
        setResponseClazz(SyncTimerRestResponse.class);
    }
}
