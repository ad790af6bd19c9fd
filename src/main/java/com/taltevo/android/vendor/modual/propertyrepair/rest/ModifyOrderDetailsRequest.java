/*
 * Sends the same CreateOrderDetailsCommand shape as the create request, but to the pmtask
 * modifyOrderDetails api, to change an existing fee order; no response class is set.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.CreateOrderDetailsCommand;

/**
 * Changes the fee order of a repair task.
 */
public class ModifyOrderDetailsRequest extends RestRequestBase {

    public ModifyOrderDetailsRequest(Context context, CreateOrderDetailsCommand cmd) {
        super(context, cmd);
        setApi("/pmtask/modifyOrderDetails");
    }
}
