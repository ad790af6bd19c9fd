/*
 * Sends a CheckCodeCommand (auth id and check code) to /aclink/yunding/yunDingCheckCode. The reply
 * is parsed into CheckCodeRestResponse.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class YunDingCheckCodeRequest extends RestRequestBase {

    public YunDingCheckCodeRequest(Context context, CheckCodeCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/yunding/yunDingCheckCode");
        setResponseClazz(CheckCodeRestResponse.class);
    }
}
