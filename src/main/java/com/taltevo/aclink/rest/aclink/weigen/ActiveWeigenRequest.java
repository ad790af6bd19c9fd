/*
 * Builds the Weigen activation request from a DoorAccessActivingV2Command, imported from the
 * parent package, and names StringRestResponse as the response class, unlike the check and config
 * Weigen requests.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public class ActiveWeigenRequest extends RestRequestBase {

    public ActiveWeigenRequest(Context context, DoorAccessActivingV2Command cmd) {
        super(context, cmd);
        setOriginApi("/aclink/weigen/activeWeigen");
        setResponseClazz(StringRestResponse.class);
    }
}
