/*
 * Sends a request with no command to /aclink/getActiveIntroUrl, passing only the context to the
 * base class, and reads the reply as StringRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class GetActiveIntroUrlRequest extends RestRequestBase {
    public GetActiveIntroUrlRequest(Context context) {
        super(context);
        setOriginApi("/aclink/getActiveIntroUrl");
        setResponseClazz(StringRestResponse.class);
    }
}
