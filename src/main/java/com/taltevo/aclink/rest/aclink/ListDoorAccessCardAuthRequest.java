/*
 * Configures a RestRequestBase with the given Android Context and command, sets its origin API to
 * the card authorization listing path, and names ListDoorAccessCardAuthsRestResponse as the
 * response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class ListDoorAccessCardAuthRequest extends RestRequestBase {

    public ListDoorAccessCardAuthRequest(Context context, ListDoorAccessCardAuthCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listDoorAccessCardAuth");
        setResponseClazz(ListDoorAccessCardAuthsRestResponse.class);
    }
}
