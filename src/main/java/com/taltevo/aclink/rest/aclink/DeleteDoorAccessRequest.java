/*
 * Sends an AclinkDeleteByIdCommand to "/aclink/deleteDoorAccess" and reads the reply into
 * StringRestResponse. It takes the same command type as DeleteDoorAuthRequest but names a
 * different path and also sets a response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public class DeleteDoorAccessRequest extends RestRequestBase {

    public DeleteDoorAccessRequest(Context context, AclinkDeleteByIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/deleteDoorAccess");
        setResponseClazz(StringRestResponse.class);
    }
}
