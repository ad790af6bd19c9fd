/*
 * Builds the request for the door access rename API from an UpdateDoorAccessNameCommand and names
 * ActivingRestResponse as the class for its response.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class UpdateDoorAccessNameRequest extends RestRequestBase {

    public UpdateDoorAccessNameRequest(Context context, UpdateDoorAccessNameCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/updateDoorAccessName");
        setResponseClazz(ActivingRestResponse.class);
    }
}
