/*
 * Wraps a SearchWarehouseStocksResponse beside the RestResponseBase fields. The response stays
 * null until it is assigned.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;

public class SearchWarehouseStocksRestResponse extends RestResponseBase {
    private SearchWarehouseStocksResponse response;

    public SearchWarehouseStocksResponse getResponse() {
        return response;
    }
}
