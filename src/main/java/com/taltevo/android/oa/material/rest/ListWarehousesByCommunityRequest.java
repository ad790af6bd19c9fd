/*
 * Sends a ListWarehousesByCommunityCommand to /warehouse/listWarehousesByCommunity with
 * ListWarehousesByCommunityRestResponse as reply type; MaterialFragment sends it as request id 1
 * to list warehouses.
 */
package com.taltevo.android.oa.material.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityCommand;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityRestResponse;

public class ListWarehousesByCommunityRequest extends RestRequestBase {
    public ListWarehousesByCommunityRequest(Context context, ListWarehousesByCommunityCommand command) {
        super(context, command);
        setApi("/warehouse/listWarehousesByCommunity");

        setResponseClazz(ListWarehousesByCommunityRestResponse.class);

    }
}
