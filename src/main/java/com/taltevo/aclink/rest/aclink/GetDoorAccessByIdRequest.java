/*
 * Targets the admin path /aclink/admin/getDoorAccessById. It shares its command and its
 * GetDoorAccessAdminInfoRestResponse reply type with the getDoorAccessAdminInfo request.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetDoorAccessByIdRequest extends RestRequestBase {
    public GetDoorAccessByIdRequest(Context context, GetDoorAccessByIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/admin/getDoorAccessById");
        setResponseClazz(GetDoorAccessAdminInfoRestResponse.class);
    }
}
