/*
 * Builds a call with no command to /aclink/getPhotoSyncResult, passing only the context to the
 * base class, and expects a GetPhotoSyncResultRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetPhotoSyncResultRequest extends RestRequestBase {
    public GetPhotoSyncResultRequest(Context context) {
        super(context);
        setOriginApi("/aclink/getPhotoSyncResult");
        setResponseClazz(GetPhotoSyncResultRestResponse.class);
    }
}
