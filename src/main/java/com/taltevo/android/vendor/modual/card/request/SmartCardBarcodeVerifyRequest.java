package com.taltevo.android.vendor.modual.card.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SmartCardVerifyCommand;
import com.taltevo.rest.user.SmartCardBarcodeVerifyRestResponse;

/**
 * Asks the server to verify a smart card barcode (a test on the card screen).
 */
public class SmartCardBarcodeVerifyRequest extends RestRequestBase {

    public SmartCardBarcodeVerifyRequest(Context context, SmartCardVerifyCommand cmd) {
        super(context, cmd);
        setApi("/user/smartCardBarcodeVerify");
        setResponseClazz(SmartCardBarcodeVerifyRestResponse.class);
    }
}
