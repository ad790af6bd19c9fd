/*
 * Wraps a FindWarehouseAndMaterialResponse beside the fields inherited from RestResponseBase.
 * getResponse returns null until response is assigned.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;

public class FindWarehouseAndMaterialRestResponse extends RestResponseBase {
    private FindWarehouseAndMaterialResponse response;

    public FindWarehouseAndMaterialResponse getResponse() {
        return response;
    }
}
