/*
 * Wraps an AclinkUrlSettingCommand in a RestRequestBase for /aclink/aclinkUrlSetting, with
 * ActivingRestResponse, which carries a DoorMessage, as the response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class AclinkUrlSettingRequest extends RestRequestBase {

    public AclinkUrlSettingRequest(Context context, AclinkUrlSettingCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/aclinkUrlSetting");
        setResponseClazz(ActivingRestResponse.class);
    }
}
