/*
 * Calls /aclink/getPhotoAuditConfig with a SwitchPhotoAuditConfigCommand, a command taken from the
 * face subpackage rather than this one. It registers GetPhotoAuditConfigRestResponse as the type
 * the reply is read into.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.aclink.rest.aclink.face.SwitchPhotoAuditConfigCommand;
import com.taltevo.android.volley.vendor.RestRequestBase;

public final class GetPhotoAuditConfigRequest extends RestRequestBase {
    public GetPhotoAuditConfigRequest(Context context, SwitchPhotoAuditConfigCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/getPhotoAuditConfig");
        setResponseClazz(GetPhotoAuditConfigRestResponse.class);
    }
}
