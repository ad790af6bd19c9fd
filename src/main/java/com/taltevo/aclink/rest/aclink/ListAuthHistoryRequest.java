/*
 * Wraps a ListDoorAuthCommand for /aclink/listAuthHistory with ListAuthHistoryRestResponse as the
 * reply class. QueryLogsByUserIdRequest takes the same command type.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListAuthHistoryRequest extends RestRequestBase {

    public ListAuthHistoryRequest(Context context, ListDoorAuthCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listAuthHistory");
        setResponseClazz(ListAuthHistoryRestResponse.class);
    }
}
