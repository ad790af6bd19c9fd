/*
 * Wraps a SetFacialRecognitionPhotoCommand for /aclink/setFacialRecognitionPhoto and registers
 * SetFacialRecognitionPhotoRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class SetFacialRecognitionPhotoRequest extends RestRequestBase {

    public SetFacialRecognitionPhotoRequest(Context context, SetFacialRecognitionPhotoCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/setFacialRecognitionPhoto");
        setResponseClazz(SetFacialRecognitionPhotoRestResponse.class);
    }
}
