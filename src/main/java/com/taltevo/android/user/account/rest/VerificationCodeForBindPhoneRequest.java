package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.VerificationCodeForBindPhoneCommand;
import com.taltevo.rest.RestResponseBase;

/**
 * Sends a verification code to the phone that the account is to be bound to.
 */
public class VerificationCodeForBindPhoneRequest extends RestRequestBase {

    public VerificationCodeForBindPhoneRequest(Context context, VerificationCodeForBindPhoneCommand cmd) {
        super(context, cmd);
        setApi("/user/verificationCodeForBindPhone");
        setResponseClazz(RestResponseBase.class);
    }
}
