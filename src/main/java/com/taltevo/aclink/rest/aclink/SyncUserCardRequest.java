/*
 * Builds a request for /aclink/syncUserCard from a SyncUserCardCommand and registers
 * SyncUserCardRestResponse through setResponseClazz.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class SyncUserCardRequest extends RestRequestBase {

    public SyncUserCardRequest(Context context, SyncUserCardCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/syncUserCard");
        setResponseClazz(SyncUserCardRestResponse.class);
    }
}
