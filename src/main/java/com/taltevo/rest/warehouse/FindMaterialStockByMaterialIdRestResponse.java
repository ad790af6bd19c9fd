/*
 * Puts a WarehouseStockDTO directly in the response field over RestResponseBase, with no
 * intermediate response class.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;

public class FindMaterialStockByMaterialIdRestResponse extends RestResponseBase {
    private WarehouseStockDTO response;

    public WarehouseStockDTO getResponse() {
        return response;
    }
}
