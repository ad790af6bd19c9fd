/*
 * Wraps a ListLocalServerByOrgCommand for /aclink/listLocalServerByOrg and registers
 * ListLocalServerByOrgRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListLocalServerByOrgRequest extends RestRequestBase {

    public ListLocalServerByOrgRequest(Context context, ListLocalServerByOrgCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listLocalServerByOrg");
        setResponseClazz(ListLocalServerByOrgRestResponse.class);
    }
}
