/*
 * Searches a warehouse's stock through the warehouse searchWarehouseStocks api, with the filters
 * carried in the SearchWarehouseStocksCommand, and parses the answer as
 * SearchWarehouseStocksRestResponse.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.SearchWarehouseStocksCommand;
import com.taltevo.rest.warehouse.SearchWarehouseStocksRestResponse;

/**
 * The stock of a warehouse, optionally filtered by material name.
 */
public class SearchWarehouseStocksRequest extends RestRequestBase {

    public SearchWarehouseStocksRequest(Context context, SearchWarehouseStocksCommand cmd) {
        super(context, cmd);
        setApi("/warehouse/searchWarehouseStocks");
        setResponseClazz(SearchWarehouseStocksRestResponse.class);
    }
}
