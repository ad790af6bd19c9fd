/*
 * Queries the stock of one material through the warehouse findMaterialStockByMaterialId api and
 * parses the answer as FindMaterialStockByMaterialIdRestResponse.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.vendor.modual.propertyrepair.model.WarehouseType;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.FindMaterialStockByMaterialIdRestResponse;
import com.taltevo.rest.warehouse.FindMeterialStockCommand;

/**
 * The stock of one material; the material's row (mType) rides on the request.
 */
public class FindMaterialStockByMaterialIdRequest extends RestRequestBase {

    /**
     * Public and set once from the constructor, so the material row travels with the request
     * object to whatever handles its answer.
     */
    public WarehouseType mType;

    public FindMaterialStockByMaterialIdRequest(Context context, FindMeterialStockCommand cmd, WarehouseType type) {
        super(context, cmd);
        this.mType = type;
        setApi("/warehouse/findMaterialStockByMaterialId");
        setResponseClazz(FindMaterialStockByMaterialIdRestResponse.class);
    }
}
