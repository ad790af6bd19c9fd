/*
 * Wraps an AclinkMgmtCommand for the /aclink/getWifiMgmtCmd path and registers
 * ActivingRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetWifiMgmtRequest extends RestRequestBase {

    public GetWifiMgmtRequest(Context context, AclinkMgmtCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getWifiMgmtCmd");
        setResponseClazz(ActivingRestResponse.class);
    }
}
