/*
 * Lists warehouses through the warehouse searchWarehouses api, sending a SearchWarehousesCommand
 * and parsing the answer as SearchWarehousesRestResponse.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.SearchWarehousesCommand;
import com.taltevo.rest.warehouse.SearchWarehousesRestResponse;

/**
 * The warehouses of the community.
 */
public class SearchWarehousesRequest extends RestRequestBase {

    public SearchWarehousesRequest(Context context, SearchWarehousesCommand cmd) {
        super(context, cmd);
        setApi("/warehouse/searchWarehouses");
        setResponseClazz(SearchWarehousesRestResponse.class);
    }
}
