/*
 * Builds a request to /aclink/listBusAccessQRKey with no command, using
 * ListDoorAccessQRKeyRestResponse as the reply class, and stores an isInitLoad flag.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListBusAccessQRKeyRequest extends RestRequestBase {

    /**
     * Defaults to false and is only read back through isInitLoad(); this class never acts on it.
     */
    private boolean isInitLoad;

    public ListBusAccessQRKeyRequest(Context context) {
        super(context);
        setOriginApi("/aclink/listBusAccessQRKey");
        setResponseClazz(ListDoorAccessQRKeyRestResponse.class);
    }

    public final boolean isInitLoad() {
        return this.isInitLoad;
    }

    public final void setInitLoad(boolean isInitLoad) {
        this.isInitLoad = isInitLoad;
    }
}
