/*
 * Builds a request to /aclink/listFacialRecognitionPhotoByUser through the context-only base
 * constructor, so no command is passed. The reply class is
 * ListFacialRecognitionPhotoByUserRestResponse.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListFacialRecognitionPhotoByUserRequest extends RestRequestBase {

    public ListFacialRecognitionPhotoByUserRequest(Context context) {
        super(context);
        setOriginApi("/aclink/listFacialRecognitionPhotoByUser");
        setResponseClazz(ListFacialRecognitionPhotoByUserRestResponse.class);
    }
}
