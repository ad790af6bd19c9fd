/*
 * Sends a DeletePhotoByIdCommand to "/aclink/deletePhotoById" and reads the reply into
 * ByteRestResponse, unlike DeletePhotoByIdsRequest, which sets no response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class DeletePhotoByIdRequest extends RestRequestBase {

    public DeletePhotoByIdRequest(Context context, DeletePhotoByIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/deletePhotoById");
        setResponseClazz(ByteRestResponse.class);
    }
}
