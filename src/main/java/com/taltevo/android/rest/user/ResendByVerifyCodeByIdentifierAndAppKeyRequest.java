/*
 * Sends a ResendVerificationCodeByIdentifierCommand through RestRequestBase to
 * /user/resendByVerifyCodeByIdentifierAndAppKey. The base takes the context and command, then the
 * path is set.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ResendVerificationCodeByIdentifierCommand;

public class ResendByVerifyCodeByIdentifierAndAppKeyRequest extends RestRequestBase {

    public ResendByVerifyCodeByIdentifierAndAppKeyRequest(Context context, ResendVerificationCodeByIdentifierCommand cmd) {
        super(context, cmd);
        setApi("/user/resendByVerifyCodeByIdentifierAndAppKey");
    }
}
