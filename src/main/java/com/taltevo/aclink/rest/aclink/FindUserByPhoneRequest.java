/*
 * Sets up a request to /aclink/findUserByPhone carrying a FindUserByPhoneCommand, with
 * FindUserByPhoneRestResponse registered as the reply type.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class FindUserByPhoneRequest extends RestRequestBase {
    public FindUserByPhoneRequest(Context context, FindUserByPhoneCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/findUserByPhone");
        setResponseClazz(FindUserByPhoneRestResponse.class);
    }
}
