/*
 * Request for "/aclink/deleteDoorAuth", built from the context alone or together with an
 * AclinkDeleteByIdCommand; both constructors set the same path and neither sets a response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class DeleteDoorAuthRequest extends RestRequestBase {

    public DeleteDoorAuthRequest(Context context) {
        super(context);
        setOriginApi("/aclink/deleteDoorAuth");
    }

    public DeleteDoorAuthRequest(Context context, AclinkDeleteByIdCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/deleteDoorAuth");
    }
}
