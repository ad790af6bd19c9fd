/*
 * Builds the Weigen configuration request from a BaseWeigenCommand, the same command the check
 * request takes, and names ConfigWeigenRestResponse as the response class.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class ConfigWeigenRequest extends RestRequestBase {

    public ConfigWeigenRequest(Context context, BaseWeigenCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/weigen/configWeigen");
        setResponseClazz(ConfigWeigenRestResponse.class);
    }
}
