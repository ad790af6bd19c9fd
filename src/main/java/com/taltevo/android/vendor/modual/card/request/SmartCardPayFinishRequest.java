package com.taltevo.android.vendor.modual.card.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SmartCardPayFinishCommand;

/**
 * Simulates a pay terminal finishing the payment of a scanned card code.
 */
public class SmartCardPayFinishRequest extends RestRequestBase {

    public SmartCardPayFinishRequest(Context context, SmartCardPayFinishCommand cmd) {
        super(context, cmd);
        setApi("/user/smartCardPayFinish");
    }
}
