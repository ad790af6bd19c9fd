/*
 * Request to /aclink/yunding/sendVerifyCode, built with no command body. The reply is parsed into
 * SendVerifyCodeRestResponse.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class SendVerifyCodeRequest extends RestRequestBase {

    public SendVerifyCodeRequest(Context context) {
        super(context);
        setOriginApi("/aclink/yunding/sendVerifyCode");
        setResponseClazz(SendVerifyCodeRestResponse.class);
    }
}
