/*
 * Asks the pmtask getMaterialSourceType api where a repair's materials come from, sending the
 * given command and parsing the answer as GetMaterialSourceTypeRestResponse.
 */
package com.taltevo.android.vendor.modual.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.GetMaterialSourceTypeCommand;
import com.taltevo.rest.pmtask.GetMaterialSourceTypeRestResponse;

/**
 * Where the materials of a repair come from (warehouse or typed in).
 */
public class GetMaterialSourceTypeRequest extends RestRequestBase {

    public GetMaterialSourceTypeRequest(Context context, GetMaterialSourceTypeCommand cmd) {
        super(context, cmd);
        setApi("/pmtask/getMaterialSourceType");
        setResponseClazz(GetMaterialSourceTypeRestResponse.class);
    }
}
