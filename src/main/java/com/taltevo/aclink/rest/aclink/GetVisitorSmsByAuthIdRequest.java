/*
 * Wraps a GetVisitorByAuthIdCommand for /aclink/getVisitorSmsByAuthId. The reply class is the
 * shared StringRestResponse rather than a dedicated response type.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class GetVisitorSmsByAuthIdRequest extends RestRequestBase {

    public GetVisitorSmsByAuthIdRequest(Context context, GetVisitorByAuthIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getVisitorSmsByAuthId");
        setResponseClazz(StringRestResponse.class);
    }
}
