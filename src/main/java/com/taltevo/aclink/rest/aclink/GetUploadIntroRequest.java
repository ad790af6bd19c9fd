/*
 * Sends a request with no command to /aclink/getUploadIntro and reads its reply as
 * StringRestResponse; only the context reaches the base class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class GetUploadIntroRequest extends RestRequestBase {
    public GetUploadIntroRequest(Context context) {
        super(context);
        setOriginApi("/aclink/getUploadIntro");
        setResponseClazz(StringRestResponse.class);
    }
}
