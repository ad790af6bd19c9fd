/*
 * Sends a GetDoorAccessByHardwareIdCommand to /aclink/getDoorAccessByHardwareId and registers
 * GetDoorAccessByHardwareIdRestResponse as the type the reply is read into.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetDoorAccessByHardwareIdRequest extends RestRequestBase {
    public GetDoorAccessByHardwareIdRequest(Context context, GetDoorAccessByHardwareIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getDoorAccessByHardwareId");
        setResponseClazz(GetDoorAccessByHardwareIdRestResponse.class);
    }
}
