/*
 * Wraps a GetUserKeyInfoCommand for the /aclink/getUserKeyInfo path and registers
 * GetUserKeyInfoRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetUserKeyInfoRequest extends RestRequestBase {

    public GetUserKeyInfoRequest(Context context, GetUserKeyInfoCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getUserKeyInfo");
        setResponseClazz(GetUserKeyInfoRestResponse.class);
    }
}
