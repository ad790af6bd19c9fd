/*
 * Builds a request for /aclink/syncFailedFacialAuth from a SyncFailedFacialAuthCommand.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class SyncFailedFacialAuthRequest extends RestRequestBase {

    public SyncFailedFacialAuthRequest(Context context, SyncFailedFacialAuthCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/syncFailedFacialAuth");
        // Registers the photo-setting response type rather than a type of its own.
        setResponseClazz(SetFacialRecognitionPhotoRestResponse.class);
    }
}
