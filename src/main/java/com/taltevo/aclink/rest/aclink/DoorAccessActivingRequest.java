/*
 * Sets up a request to /aclink/activing that carries a DoorAccessActivingCommand and registers
 * ActivingRestResponse as the type its reply is read into.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class DoorAccessActivingRequest extends RestRequestBase {
    public DoorAccessActivingRequest(Context context, DoorAccessActivingCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/activing");
        setResponseClazz(ActivingRestResponse.class);
    }
}
