/*
 * Sends a GetPrivatePolicyCommand to /aclink/getPrivatePolicy and reads the reply as
 * StringRestResponse, the same reply type the intro-URL requests use.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class GetPrivatePolicyRequest extends RestRequestBase {
    public GetPrivatePolicyRequest(Context context, GetPrivatePolicyCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getPrivatePolicy");
        setResponseClazz(StringRestResponse.class);
    }
}
