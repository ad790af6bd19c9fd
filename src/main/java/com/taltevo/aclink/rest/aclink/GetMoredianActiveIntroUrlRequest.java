/*
 * Sends a request with no command to /aclink/getActiveIntroUrl/moredian, which is the plain
 * intro-URL path plus one segment, and reads the reply as StringRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class GetMoredianActiveIntroUrlRequest extends RestRequestBase {
    public GetMoredianActiveIntroUrlRequest(Context context) {
        super(context);
        setOriginApi("/aclink/getActiveIntroUrl/moredian");
        setResponseClazz(StringRestResponse.class);
    }
}
