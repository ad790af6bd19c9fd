/*
 * Builds the call to /aclink/activeV2; it sends a DoorAccessActivedCommand and reads a
 * QueryMessagesRestResponse, the same pair the /aclink/active request uses.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class DoorAccessActiveV2Request extends RestRequestBase {
    public DoorAccessActiveV2Request(Context context, DoorAccessActivedCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/activeV2");
        setResponseClazz(QueryMessagesRestResponse.class);
    }
}
