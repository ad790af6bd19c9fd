/*
 * Request to /aclink/weigen/staticUrlWeigen with no command body. Its reply is parsed into
 * StaticUrlWeigenRestResponse, which carries the activation notice URL.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class StaticUrlWeigenRequest extends RestRequestBase {

    public StaticUrlWeigenRequest(Context context) {
        super(context);
        setOriginApi("/aclink/weigen/staticUrlWeigen");
        setResponseClazz(StaticUrlWeigenRestResponse.class);
    }
}
