/*
 * Sends a CreateOrderDetailsCommand to the pmtask createOrderDetails api to create a repair task's
 * fee order; no response class is set, unlike the query requests.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.CreateOrderDetailsCommand;

/**
 * Creates the fee order of a repair task.
 */
public class CreateOrderDetailsRequest extends RestRequestBase {

    public CreateOrderDetailsRequest(Context context, CreateOrderDetailsCommand cmd) {
        super(context, cmd);
        setApi("/pmtask/createOrderDetails");
    }
}
