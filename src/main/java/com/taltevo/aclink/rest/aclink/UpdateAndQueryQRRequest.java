/*
 * Builds a request for /aclink/updateAndQueryQR from an AclinkUpdateLinglingStoreyCommand and does
 * not call setResponseClazz.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class UpdateAndQueryQRRequest extends RestRequestBase {

    public UpdateAndQueryQRRequest(Context context, AclinkUpdateLinglingStoreyCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/updateAndQueryQR");
    }
}
