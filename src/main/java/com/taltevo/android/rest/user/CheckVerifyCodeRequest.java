/*
 * Requests /user/checkVerifyCode through RestRequestBase with a CheckVerifyCodeCommand. The reply
 * is typed as CheckVerifyCodeRestResponse, taken from the aclink.yunding package rather than the
 * user package.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.yunding.CheckVerifyCodeRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.CheckVerifyCodeCommand;

public class CheckVerifyCodeRequest extends RestRequestBase {

    public CheckVerifyCodeRequest(Context context, CheckVerifyCodeCommand cmd) {
        super(context, cmd);
        setApi("/user/checkVerifyCode");
        setResponseClazz(CheckVerifyCodeRestResponse.class);
    }
}
