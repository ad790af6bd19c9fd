/*
 * Builds the request for the door access update API from an UpdateDoorAccessCommand; unlike the
 * rename request, it never calls setResponseClazz.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class UpdateDoorAccessRequest extends RestRequestBase {

    public UpdateDoorAccessRequest(Context context, UpdateDoorAccessCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/updateDoorAccess");
    }
}
