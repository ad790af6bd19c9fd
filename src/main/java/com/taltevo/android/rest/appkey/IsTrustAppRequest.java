/*
 * Sends a TrustedAppCommand to /appkey/isTrustApp; the reply is read as a plain StringRestResponse
 * rather than as a dedicated response type.
 */
package com.taltevo.android.rest.appkey;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.TrustedAppCommand;

public class IsTrustAppRequest extends RestRequestBase {

    public IsTrustAppRequest(Context context, TrustedAppCommand cmd) {
        super(context, cmd);
        setApi("/appkey/isTrustApp");
        setResponseClazz(StringRestResponse.class);
    }
}
