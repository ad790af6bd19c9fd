/*
 * Wraps a ListDoorAccessByUserCommand for /aclink/listDoorAccessByUser and registers
 * ListDoorAccessByUserRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorAccessByUserRequest extends RestRequestBase {

    public ListDoorAccessByUserRequest(Context context, ListDoorAccessByUserCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listDoorAccessByUser");
        setResponseClazz(ListDoorAccessByUserRestResponse.class);
    }
}
