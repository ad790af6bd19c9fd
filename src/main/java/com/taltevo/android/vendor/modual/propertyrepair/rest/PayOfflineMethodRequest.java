package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.PayOfflineCommand;

/**
 * Records that a repair fee was paid offline, and how.
 */
public class PayOfflineMethodRequest extends RestRequestBase {

    public PayOfflineMethodRequest(Context context, PayOfflineCommand cmd) {
        super(context, cmd);
        setApi("/pmtask/payOffline");
    }
}
