/*
 * Wraps a SearchMaterialsByCategoryResponse beside the RestResponseBase fields. getResponse
 * returns null until response is assigned.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;

public class SearchMaterialsByCategoryIdRestResponse extends RestResponseBase {
    private SearchMaterialsByCategoryResponse response;

    public SearchMaterialsByCategoryResponse getResponse() {
        return response;
    }
}
