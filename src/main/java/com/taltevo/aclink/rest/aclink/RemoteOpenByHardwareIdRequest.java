/*
 * Wraps an AclinkRemoteOpenByHardwareIdCommand for /aclink/remoteOpenByHardwareId. The reply is
 * parsed as the shared StringRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class RemoteOpenByHardwareIdRequest extends RestRequestBase {

    public RemoteOpenByHardwareIdRequest(Context context, AclinkRemoteOpenByHardwareIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/remoteOpenByHardwareId");
        setResponseClazz(StringRestResponse.class);
    }
}
