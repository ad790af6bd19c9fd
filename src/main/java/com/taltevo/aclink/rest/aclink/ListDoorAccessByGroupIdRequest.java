/*
 * Wraps a ListDoorAccessByGroupIdCommand for /aclink/listDoorAccessByGroupId and registers
 * ListDoorAccessByGroupIdRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorAccessByGroupIdRequest extends RestRequestBase {

    public ListDoorAccessByGroupIdRequest(Context context, ListDoorAccessByGroupIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listDoorAccessByGroupId");
        setResponseClazz(ListDoorAccessByGroupIdRestResponse.class);
    }
}
