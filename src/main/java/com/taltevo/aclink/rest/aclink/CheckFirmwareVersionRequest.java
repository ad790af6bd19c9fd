/*
 * Binds a CheckFirmwareVersionCommand to the "/aclink/checkFirmwareVersion" path and names
 * CheckFirmwareVersionRestResponse as the class the reply is read into.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class CheckFirmwareVersionRequest extends RestRequestBase {

    public CheckFirmwareVersionRequest(Context context, CheckFirmwareVersionCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/checkFirmwareVersion");
        setResponseClazz(CheckFirmwareVersionRestResponse.class);
    }
}
