/*
 * Sends a ListAesUserKeyByUserCommand to /aclink/listUserAuth with ListUserAuthRestResponse as the
 * reply class. ListUserAuthRequest uses the same path and class, but without a command.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListAesUserKeyByUserRequest extends RestRequestBase {

    public ListAesUserKeyByUserRequest(Context context, ListAesUserKeyByUserCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listUserAuth");
        setResponseClazz(ListUserAuthRestResponse.class);
    }
}
