/*
 * Wraps a ListDoorAccessGroupCommand for /aclink/listDoorAccessGroup and registers
 * ListDoorAccessGroupRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorAccessGroupRequest extends RestRequestBase {

    public ListDoorAccessGroupRequest(Context context, ListDoorAccessGroupCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listDoorAccessGroup");
        setResponseClazz(ListDoorAccessGroupRestResponse.class);
    }
}
