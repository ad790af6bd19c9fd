/*
 * Sends a SendVerificationCodeByResetIdentifierCommand through RestRequestBase to
 * /user/sendVerificationCodeByResetIdentifier. The base takes the context and command, then the
 * path is set.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SendVerificationCodeByResetIdentifierCommand;

public class SendVerificationCodeByResetIdentifierRequest extends RestRequestBase {

    public SendVerificationCodeByResetIdentifierRequest(Context context, SendVerificationCodeByResetIdentifierCommand cmd) {
        super(context, cmd);
        setApi("/user/sendVerificationCodeByResetIdentifier");
    }
}
