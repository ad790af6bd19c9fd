package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.CreatePmTaskOrderCommand;
import com.taltevo.rest.pmtask.PayBillsV2RestResponse;

/**
 * Creates the payment order of a repair task's fee and answers with what the pay screen needs.
 */
public class PayBillsV2Request extends RestRequestBase {

    public PayBillsV2Request(Context context, CreatePmTaskOrderCommand cmd) {
        super(context, cmd);
        setApi("/pmtask/payBillsV2");
        setResponseClazz(PayBillsV2RestResponse.class);
    }
}
