package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.CheckVerifyCodeAndResetPasswordCommand;
import com.taltevo.rest.RestResponseBase;

/**
 * Sets a new password with the verification code sent to the phone.
 */
public class CheckVerifyCodeAndResetPasswordRequest extends RestRequestBase {

    public CheckVerifyCodeAndResetPasswordRequest(Context context, CheckVerifyCodeAndResetPasswordCommand cmd) {
        super(context, cmd);
        setApi("/user/checkVerifyCodeAndResetPassword");
        setResponseClazz(RestResponseBase.class);
    }
}
