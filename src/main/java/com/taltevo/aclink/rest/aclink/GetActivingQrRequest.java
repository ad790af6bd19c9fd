/*
 * Calls /aclink/getActivingQr with the same DoorAccessActivingV2Command the activingV2 request
 * uses, and reads the reply as GetActivingQrRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetActivingQrRequest extends RestRequestBase {
    public GetActivingQrRequest(Context context, DoorAccessActivingV2Command cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getActivingQr");
        setResponseClazz(GetActivingQrRestResponse.class);
    }
}
