/*
 * Wraps a ListDoorAccessQRKeyNewCommand for /aclink/listDoorAccessQRKeyNew and registers
 * ListDoorAccessQRKeyNewRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorAccessQRKeyNewRequest extends RestRequestBase {

    public ListDoorAccessQRKeyNewRequest(Context context, ListDoorAccessQRKeyNewCommand command) {
        super(context, command);
        setOriginApi("/aclink/listDoorAccessQRKeyNew");
        setResponseClazz(ListDoorAccessQRKeyNewRestResponse.class);
    }
}
