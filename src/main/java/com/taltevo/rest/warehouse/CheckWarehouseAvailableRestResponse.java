/*
 * Adds a CheckWarehouseAvailableResponse as the response field over RestResponseBase, readable
 * through its getter only.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;

public class CheckWarehouseAvailableRestResponse extends RestResponseBase {
    private CheckWarehouseAvailableResponse response;

    public CheckWarehouseAvailableResponse getResponse() {
        return response;
    }
}
