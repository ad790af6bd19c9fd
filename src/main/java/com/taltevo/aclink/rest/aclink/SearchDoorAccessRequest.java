/*
 * Wraps a QueryDoorAccessAdminCommand for the /aclink/admin/searchDoorAccess path, using
 * GetDoorAccessByHardwareIdRestResponse as the reply class.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class SearchDoorAccessRequest extends RestRequestBase {

    public SearchDoorAccessRequest(Context context, QueryDoorAccessAdminCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/admin/searchDoorAccess");
        setResponseClazz(GetDoorAccessByHardwareIdRestResponse.class);
    }
}
