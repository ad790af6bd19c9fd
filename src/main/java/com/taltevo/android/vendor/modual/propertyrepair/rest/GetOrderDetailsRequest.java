/*
 * Loads a repair task's fee order and its materials from the pmtask getOrderDetails api, sending a
 * GetOrderDetailsCommand and parsing the answer as GetOrderDetailsRestResponse.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.GetOrderDetailsCommand;
import com.taltevo.rest.pmtask.GetOrderDetailsRestResponse;

/**
 * The fee order of a repair task with its materials.
 */
public class GetOrderDetailsRequest extends RestRequestBase {

    public GetOrderDetailsRequest(Context context, GetOrderDetailsCommand cmd) {
        super(context, cmd);
        setApi("/pmtask/getOrderDetails");
        setResponseClazz(GetOrderDetailsRestResponse.class);
    }
}
