/*
 * Sends a DeletePhotoByIdCommand to "/aclink/deletePhotoByIds" and sets no response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class DeletePhotoByIdsRequest extends RestRequestBase {

    public DeletePhotoByIdsRequest(Context context, DeletePhotoByIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/deletePhotoByIds");
    }
}
