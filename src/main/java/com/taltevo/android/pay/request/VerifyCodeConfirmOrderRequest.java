package com.taltevo.android.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.pay.order.ClientConfirmOrderCommand;
import com.taltevo.rest.pay.controller.ClientConfirmOrderRestResponse;

/**
 * Confirms an order with the verification code sent to the payer. url, when given, is the address
 * to confirm at; otherwise the pay server's confirm API.
 */
public class VerifyCodeConfirmOrderRequest extends RestRequestBase {

    public static final String API = "/pay/clientConfirmOrder";

    public VerifyCodeConfirmOrderRequest(Context context, String url, ClientConfirmOrderCommand cmd) {
        super(context, cmd);
        if (TextUtils.isEmpty(url)) {
            setApi(API);
        } else {
            setOriginApi(url);
        }
        setResponseClazz(ClientConfirmOrderRestResponse.class);
    }
}
