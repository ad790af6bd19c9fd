/*
 * Calls /aclink/getShortMessages with a GetShortMessageCommand and registers
 * GetShortMessagesRestResponse as the type the reply is read into.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetShortMessagesRequest extends RestRequestBase {
    public GetShortMessagesRequest(Context context, GetShortMessageCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getShortMessages");
        setResponseClazz(GetShortMessagesRestResponse.class);
    }
}
