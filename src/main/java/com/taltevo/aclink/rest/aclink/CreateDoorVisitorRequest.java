/*
 * Sends a CreateDoorVisitorCommand to "/aclink/createDoorVisitor" and reads the reply into
 * CreateDoorVistorRestResponse, the same class that CreateDoorAuthRequest uses.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class CreateDoorVisitorRequest extends RestRequestBase {

    public CreateDoorVisitorRequest(Context context, CreateDoorVisitorCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/createDoorVisitor");
        setResponseClazz(CreateDoorVistorRestResponse.class);
    }
}
