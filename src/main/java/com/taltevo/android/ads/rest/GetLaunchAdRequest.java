/*
 * Request to /launchad/getLaunchad, set through setApi rather than setOriginApi, with no command
 * body. The reply is parsed into GetLaunchadRestResponse.
 */
package com.taltevo.android.ads.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchad.GetLaunchadRestResponse;

public class GetLaunchAdRequest extends RestRequestBase {

    public GetLaunchAdRequest(Context context) {
        super(context);
        setApi("/launchad/getLaunchad");
        setResponseClazz(GetLaunchadRestResponse.class);
    }
}
