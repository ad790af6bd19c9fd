/*
 * Wraps a PostQrActiveResultCommand for /aclink/postQrActiveResult and registers
 * PostQrActiveResultRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class PostQrActiveResultRequest extends RestRequestBase {

    public PostQrActiveResultRequest(Context context, PostQrActiveResultCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/postQrActiveResult");
        setResponseClazz(PostQrActiveResultRestResponse.class);
    }
}
