/*
 * Sends a CheckVerifyCodeCommand to /aclink/yunding/checkVerifyCode. The reply is parsed into
 * CheckVerifyCodeRestResponse, whose payload holds a byte code and a message.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class CheckVerifyCodeRequest extends RestRequestBase {

    public CheckVerifyCodeRequest(Context context, CheckVerifyCodeCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/yunding/checkVerifyCode");
        setResponseClazz(CheckVerifyCodeRestResponse.class);
    }
}
