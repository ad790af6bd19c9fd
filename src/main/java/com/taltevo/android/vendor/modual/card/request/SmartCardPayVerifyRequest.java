/*
 * Binds a SmartCardPayVerifyCommand to /user/smartCardPayVerify and has the reply parsed as
 * SmartCardPayVerifyRestResponse. Sending and callbacks come from RestRequestBase.
 */
package com.taltevo.android.vendor.modual.card.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SmartCardPayVerifyCommand;
import com.taltevo.rest.user.SmartCardPayVerifyRestResponse;

/**
 * Simulates a pay terminal scanning the card code.
 */
public class SmartCardPayVerifyRequest extends RestRequestBase {

    public SmartCardPayVerifyRequest(Context context, SmartCardPayVerifyCommand cmd) {
        super(context, cmd);
        setApi("/user/smartCardPayVerify");
        setResponseClazz(SmartCardPayVerifyRestResponse.class);
    }
}
