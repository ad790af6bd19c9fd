/*
 * Calls /aclink/getAclinkMsgCmd with only the context and no command. It reads the reply as
 * ActivingRestResponse, as the activing request does.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetAclinkMsgCmdRequest extends RestRequestBase {
    public GetAclinkMsgCmdRequest(Context context) {
        super(context);
        setOriginApi("/aclink/getAclinkMsgCmd");
        setResponseClazz(ActivingRestResponse.class);
    }
}
