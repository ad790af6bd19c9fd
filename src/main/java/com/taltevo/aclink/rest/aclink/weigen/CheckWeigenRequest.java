/*
 * Builds the Weigen check request from a BaseWeigenCommand and names CheckWeigenRestResponse,
 * which wraps a ListDoorAccessResponse, as the response class.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class CheckWeigenRequest extends RestRequestBase {

    public CheckWeigenRequest(Context context, BaseWeigenCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/weigen/checkWeigen");
        setResponseClazz(CheckWeigenRestResponse.class);
    }
}
