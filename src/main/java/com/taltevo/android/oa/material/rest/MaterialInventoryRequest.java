/*
 * Sends a MaterialInventoryCommand to /warehouse/materialInventory; unlike the other requests
 * here, it registers no response class.
 */
package com.taltevo.android.oa.material.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.warehouse.MaterialInventoryCommand;

public class MaterialInventoryRequest extends RestRequestBase {
    public MaterialInventoryRequest(Context context, MaterialInventoryCommand command) {
        super(context, command);
        setApi("/warehouse/materialInventory");
    }
}
