/*
 * Builds a command-free request to /aclink/listUserAuth with ListUserAuthRestResponse as the reply
 * class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListUserAuthRequest extends RestRequestBase {

    public ListUserAuthRequest(Context context) {
        super(context);
        setOriginApi("/aclink/listUserAuth");
        setResponseClazz(ListUserAuthRestResponse.class);
    }
}
