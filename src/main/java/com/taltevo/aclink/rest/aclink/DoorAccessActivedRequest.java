/*
 * Builds the call to /aclink/active by passing the context and command to the base class, then
 * setting the path and QueryMessagesRestResponse as the reply type.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class DoorAccessActivedRequest extends RestRequestBase {
    public DoorAccessActivedRequest(Context context, DoorAccessActivedCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/active");
        setResponseClazz(QueryMessagesRestResponse.class);
    }
}
