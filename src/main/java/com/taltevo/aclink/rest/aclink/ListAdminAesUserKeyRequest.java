/*
 * Wraps a ListAdminAesUserKeyCommand for /aclink/listAdminAesUserKey and registers
 * ListAdminAesUserKeyRestResponse as the class for the reply.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListAdminAesUserKeyRequest extends RestRequestBase {

    public ListAdminAesUserKeyRequest(Context context, ListAdminAesUserKeyCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listAdminAesUserKey");
        setResponseClazz(ListAdminAesUserKeyRestResponse.class);
    }
}
