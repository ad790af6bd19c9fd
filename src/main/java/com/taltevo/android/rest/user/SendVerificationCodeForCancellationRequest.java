/*
 * Sends a SendVerificationCodeForCancellationCommand through RestRequestBase to
 * /user/sendVerificationCodeForCancellation. The base takes the context and command, then the path
 * is set.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.user.SendVerificationCodeForCancellationCommand;

public class SendVerificationCodeForCancellationRequest extends RestRequestBase {

    public SendVerificationCodeForCancellationRequest(Context context, SendVerificationCodeForCancellationCommand cmd) {
        super(context, cmd);
        setApi("/user/sendVerificationCodeForCancellation");
    }
}
