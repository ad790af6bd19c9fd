/*
 * Builds a request for /aclink/thirdPartActiving from a ThirdPartActivingCommand and does not call
 * setResponseClazz.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class ThirdPartActivingRequest extends RestRequestBase {

    public ThirdPartActivingRequest(Context context, ThirdPartActivingCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/thirdPartActiving");
    }
}
