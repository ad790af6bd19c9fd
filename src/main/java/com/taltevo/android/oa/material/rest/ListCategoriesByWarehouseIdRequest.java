/*
 * Sends a ListCategoriesByWarehouseIdCommand to /warehouse/listCategoriesByWarehouseId with
 * ListCategoriesByWarehouseIdRestResponse as reply type; MaterialFragment sends it as request id 2
 * to list a warehouse's categories.
 */
package com.taltevo.android.oa.material.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.ListCategoriesByWarehouseIdCommand;
import com.taltevo.rest.warehouse.ListCategoriesByWarehouseIdRestResponse;

public class ListCategoriesByWarehouseIdRequest extends RestRequestBase {
    public ListCategoriesByWarehouseIdRequest(Context context, ListCategoriesByWarehouseIdCommand command) {
        super(context, command);
        setApi("/warehouse/listCategoriesByWarehouseId");

        setResponseClazz(ListCategoriesByWarehouseIdRestResponse.class);

    }
}
