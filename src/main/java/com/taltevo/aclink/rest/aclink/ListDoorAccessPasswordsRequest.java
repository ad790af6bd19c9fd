/*
 * Wraps a ListDoorAccessPasswordsCommand for /aclink/listDoorAccessPasswords and registers
 * ListDoorAccessPasswordsRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorAccessPasswordsRequest extends RestRequestBase {

    public ListDoorAccessPasswordsRequest(Context context, ListDoorAccessPasswordsCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listDoorAccessPasswords");
        setResponseClazz(ListDoorAccessPasswordsRestResponse.class);
    }
}
