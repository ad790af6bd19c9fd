/*
 * Wraps a ListFacialRecognitionKeyByUserCommand for /aclink/listFacialRecognitionKeyByUser and
 * registers ListFacialRecognitionKeyByUserRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListFacialRecognitionKeyByUserRequest extends RestRequestBase {

    public ListFacialRecognitionKeyByUserRequest(Context context, ListFacialRecognitionKeyByUserCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listFacialRecognitionKeyByUser");
        setResponseClazz(ListFacialRecognitionKeyByUserRestResponse.class);
    }
}
