package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SendCodeWithPictureValidateCommand;
import com.taltevo.rest.RestResponseBase;

/**
 * Sends a verification code to the phone, with the picture code when one was asked for.
 */
public class ResendVerificationCodeByIdentifierAndAppKeyRequest extends RestRequestBase {

    public ResendVerificationCodeByIdentifierAndAppKeyRequest(Context context, SendCodeWithPictureValidateCommand cmd) {
        super(context, cmd);
        setApi("/user/resendVerificationCodeByIdentifierAndAppKey");
        setResponseClazz(RestResponseBase.class);
    }
}
