/*
 * Builds a command-free request to /aclink/listDoorAccessQRKey with
 * ListDoorAccessQRKeyRestResponse as the reply class, the same class the bus variant uses.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListDoorAccessQRKeyRequest extends RestRequestBase {

    /**
     * Defaults to false and is only read back through isInitLoad(); this class never acts on it.
     */
    private boolean isInitLoad;

    public ListDoorAccessQRKeyRequest(Context context) {
        super(context);
        setOriginApi("/aclink/listDoorAccessQRKey");
        setResponseClazz(ListDoorAccessQRKeyRestResponse.class);
    }

    public final boolean isInitLoad() {
        return this.isInitLoad;
    }

    public final void setInitLoad(boolean isInitLoad) {
        this.isInitLoad = isInitLoad;
    }
}
