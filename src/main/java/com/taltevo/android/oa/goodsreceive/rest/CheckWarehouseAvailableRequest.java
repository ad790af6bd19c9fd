/*
 * Binds the warehouse-availability endpoint to a request built from a
 * ListWarehousesByCommunityCommand, and has its reply parsed as a
 * CheckWarehouseAvailableRestResponse.
 */
package com.taltevo.android.oa.goodsreceive.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.CheckWarehouseAvailableRestResponse;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityCommand;

public class CheckWarehouseAvailableRequest extends RestRequestBase {
    public CheckWarehouseAvailableRequest(Context context, ListWarehousesByCommunityCommand command) {
        super(context, command);

        setApi("/warehouse/checkWarehouseAvailable");
        setResponseClazz(CheckWarehouseAvailableRestResponse.class);
    }
}
