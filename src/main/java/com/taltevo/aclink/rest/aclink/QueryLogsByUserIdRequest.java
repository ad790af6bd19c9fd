/*
 * Wraps a ListDoorAuthCommand, the same type ListAuthHistoryRequest takes, for
 * /aclink/queryLogsByUserId, expecting a QueryLogsByUserIdRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class QueryLogsByUserIdRequest extends RestRequestBase {

    public QueryLogsByUserIdRequest(Context context, ListDoorAuthCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/queryLogsByUserId");
        setResponseClazz(QueryLogsByUserIdRestResponse.class);
    }
}
