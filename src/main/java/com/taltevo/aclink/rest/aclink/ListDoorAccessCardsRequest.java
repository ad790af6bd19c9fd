/*
 * Wraps a ListDoorAccessCardCommand for /aclink/listDoorAccessCards and registers
 * ListDoorAccessCardsRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorAccessCardsRequest extends RestRequestBase {

    public ListDoorAccessCardsRequest(Context context, ListDoorAccessCardCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listDoorAccessCards");
        setResponseClazz(ListDoorAccessCardsRestResponse.class);
    }
}
