/*
 * Sets up a request to /aclink/activingV2 with a DoorAccessActivingV2Command. Its reply type,
 * ActivingV2RestResponse, differs from the one the non-V2 activing request uses.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class DoorAccessActivingV2Request extends RestRequestBase {
    public DoorAccessActivingV2Request(Context context, DoorAccessActivingV2Command cmd) {
        super(context, cmd);
        setOriginApi("/aclink/activingV2");
        setResponseClazz(ActivingV2RestResponse.class);
    }
}
