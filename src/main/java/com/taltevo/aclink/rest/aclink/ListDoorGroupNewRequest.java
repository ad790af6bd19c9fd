/*
 * Wraps a ListDoorGroupCommand for /aclink/listDoorGroupNew and registers
 * ListDoorGroupNewRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorGroupNewRequest extends RestRequestBase {

    public ListDoorGroupNewRequest(Context context, ListDoorGroupCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listDoorGroupNew");
        setResponseClazz(ListDoorGroupNewRestResponse.class);
    }
}
