/*
 * Request for the lifang check-user-auth endpoint. It sends a LifangCheckAuthCommand and parses
 * the reply into LifangCheckUserAuthRestResponse, setting the path through setOriginApi rather
 * than setApi.
 */
package com.taltevo.android.rest.aclink.lifang;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.lifang.LifangCheckAuthCommand;
import com.taltevo.aclink.rest.aclink.lifang.LifangCheckUserAuthRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class LifangCheckAuthRequest extends RestRequestBase {
    public LifangCheckAuthRequest(Context context, LifangCheckAuthCommand cmd) {
        super(context, cmd);

        setOriginApi("/aclink/lifang/checkUserAuth");
        setResponseClazz(LifangCheckUserAuthRestResponse.class);
    }
}
