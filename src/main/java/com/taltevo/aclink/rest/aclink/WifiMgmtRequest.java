/*
 * Builds the request for the Wi-Fi management API from an AclinkMgmtCommand and names
 * ActivingRestResponse as the response class, as the rename request does.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class WifiMgmtRequest extends RestRequestBase {

    public WifiMgmtRequest(Context context, AclinkMgmtCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/wifiMgmt");
        setResponseClazz(ActivingRestResponse.class);
    }
}
