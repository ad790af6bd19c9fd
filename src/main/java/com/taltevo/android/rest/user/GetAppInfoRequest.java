/*
 * Requests /user/getAppInfo through RestRequestBase with a GetAppInfoCommand from the appurl
 * package, and names GetAppInfoRestResponse as the reply type.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.appurl.GetAppInfoCommand;
import com.taltevo.rest.appurl.GetAppInfoRestResponse;

public class GetAppInfoRequest extends RestRequestBase {

    public GetAppInfoRequest(Context context, GetAppInfoCommand cmd) {
        super(context, cmd);
        setApi("/user/getAppInfo");
        setResponseClazz(GetAppInfoRestResponse.class);
    }
}
