/*
 * Binds FindWarehouseAndMaterialCommand to the /warehouse/findWarehouseAndMaterial endpoint and
 * registers FindWarehouseAndMaterialRestResponse as the class its reply is read into.
 */
package com.taltevo.android.oa.material.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.FindWarehouseAndMaterialCommand;
import com.taltevo.rest.warehouse.FindWarehouseAndMaterialRestResponse;

public class FindWarehouseAndMaterialRequest extends RestRequestBase {
    public FindWarehouseAndMaterialRequest(Context context, FindWarehouseAndMaterialCommand command) {
        super(context, command);
        setApi("/warehouse/findWarehouseAndMaterial");

        setResponseClazz(FindWarehouseAndMaterialRestResponse.class);

    }
}
