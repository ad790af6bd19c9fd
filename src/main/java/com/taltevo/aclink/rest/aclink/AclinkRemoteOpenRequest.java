/*
 * Wraps an AclinkRemoteOpenCommand in a RestRequestBase, then sets the origin API to
 * /aclink/aclinkRemoteOpen and the response class to StringRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public class AclinkRemoteOpenRequest extends RestRequestBase {

    public AclinkRemoteOpenRequest(Context context, AclinkRemoteOpenCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/aclinkRemoteOpen");
        setResponseClazz(StringRestResponse.class);
    }
}
