/*
 * Wraps a SetTopKeyListCommand for /aclink/setTopKeyList. The reply class is the shared
 * StringRestResponse rather than a dedicated type.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class SetTopKeyListRequest extends RestRequestBase {

    public SetTopKeyListRequest(Context context, SetTopKeyListCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/setTopKeyList");
        setResponseClazz(StringRestResponse.class);
    }
}
