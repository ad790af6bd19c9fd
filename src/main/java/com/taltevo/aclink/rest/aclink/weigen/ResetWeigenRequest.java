/*
 * Request to /aclink/weigen/resetWeigen, built with no command body. Its reply is parsed as a
 * plain StringRestResponse, not a typed payload.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public class ResetWeigenRequest extends RestRequestBase {

    public ResetWeigenRequest(Context context) {
        super(context);
        setOriginApi("/aclink/weigen/resetWeigen");
        setResponseClazz(StringRestResponse.class);
    }
}
