/*
 * Calls /aclink/getSyncFailedFacialAuthStatus, a path ending in Status unlike the class name, with
 * a SyncFailedFacialAuthCommand. It reads the reply as ByteRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetSyncFailedFacialAuthRequest extends RestRequestBase {
    public GetSyncFailedFacialAuthRequest(Context context, SyncFailedFacialAuthCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getSyncFailedFacialAuthStatus");
        setResponseClazz(ByteRestResponse.class);
    }
}
