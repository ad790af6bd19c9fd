/*
 * Sends a CreateDoorAuthCommand to "/aclink/createDoorAuth" and reads the reply into
 * CreateDoorVistorRestResponse, whose payload is a DoorAuthDTO.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class CreateDoorAuthRequest extends RestRequestBase {

    public CreateDoorAuthRequest(Context context, CreateDoorAuthCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/createDoorAuth");
        setResponseClazz(CreateDoorVistorRestResponse.class);
    }
}
