/*
 * Request that sends a code to the new phone in a phone change. The constructor forwards the
 * command and sets the endpoint path and the response class.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.user.SendVerificationCodeForReplacePhoneCommand;
import com.taltevo.rest.RestResponseBase;

/**
 * Sends a verification code to the new phone of a phone change.
 */
public class SendVerificationCodeForReplacePhoneRequest extends RestRequestBase {

    public SendVerificationCodeForReplacePhoneRequest(Context context, SendVerificationCodeForReplacePhoneCommand cmd) {
        super(context, cmd);
        setApi("/user/sendVerificationCodeForReplacePhone");
        // The bare RestResponseBase is used because no payload class is expected.
        setResponseClazz(RestResponseBase.class);
    }
}
