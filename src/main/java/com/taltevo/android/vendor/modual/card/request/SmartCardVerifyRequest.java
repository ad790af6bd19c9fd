package com.taltevo.android.vendor.modual.card.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SmartCardVerifyCommand;
import com.taltevo.rest.user.SmartCardVerifyRestResponse;

/**
 * Asks the server to verify a smart card QR code (a test on the card screen).
 */
public class SmartCardVerifyRequest extends RestRequestBase {

    public SmartCardVerifyRequest(Context context, SmartCardVerifyCommand cmd) {
        super(context, cmd);
        setApi("/user/smartCardVerify");
        setResponseClazz(SmartCardVerifyRestResponse.class);
    }
}
