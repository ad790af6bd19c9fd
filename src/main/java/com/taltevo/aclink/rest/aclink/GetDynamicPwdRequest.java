/*
 * Sends a ThirdPartCustomConfigCommand to /aclink/thirdPartCustomConfig/getDynamicPwd, a path
 * nested under thirdPartCustomConfig, and reads the reply as ThirdPartCustomConfigRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetDynamicPwdRequest extends RestRequestBase {
    public GetDynamicPwdRequest(Context context, ThirdPartCustomConfigCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/thirdPartCustomConfig/getDynamicPwd");
        setResponseClazz(ThirdPartCustomConfigRestResponse.class);
    }
}
