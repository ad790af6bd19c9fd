/*
 * Fetches the offline payment methods from the pmtask getOfflinePaymentMethod api, using the
 * context-only base constructor with no command, and parses GetOfflinePaymentMethodRestResponse.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.GetOfflinePaymentMethodRestResponse;

/**
 * The offline payment methods.
 */
public class GetOfflinePaymentMethodRequest extends RestRequestBase {

    public GetOfflinePaymentMethodRequest(Context context) {
        super(context);
        setApi("/pmtask/getOfflinePaymentMethod");
        setResponseClazz(GetOfflinePaymentMethodRestResponse.class);
    }
}
