/*
 * Builds the request for the shake-to-open setting API from a command in the com.taltevo.rest.user
 * package, not this one, and sets no response class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.UpdateShakeOpenDoorCommand;

public class UpdateShakeOpenDoorRequest extends RestRequestBase {

    public UpdateShakeOpenDoorRequest(Context context, UpdateShakeOpenDoorCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/updateShakeOpenDoor");
    }
}
