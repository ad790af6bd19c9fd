/*
 * Wraps a SearchWarehousesResponse beside the RestResponseBase fields. getResponse returns null
 * until response is assigned.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;

public class SearchWarehousesRestResponse extends RestResponseBase {
    private SearchWarehousesResponse response;

    public SearchWarehousesResponse getResponse() {
        return response;
    }
}
