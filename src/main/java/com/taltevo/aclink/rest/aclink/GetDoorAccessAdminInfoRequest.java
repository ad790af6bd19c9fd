/*
 * Sends a GetDoorAccessByIdCommand to /aclink/getDoorAccessAdminInfo. The admin getDoorAccessById
 * request uses the same command and the same GetDoorAccessAdminInfoRestResponse type.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetDoorAccessAdminInfoRequest extends RestRequestBase {
    public GetDoorAccessAdminInfoRequest(Context context, GetDoorAccessByIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getDoorAccessAdminInfo");
        setResponseClazz(GetDoorAccessAdminInfoRestResponse.class);
    }
}
