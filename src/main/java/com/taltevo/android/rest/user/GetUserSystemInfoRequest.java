/*
 * Requests /user/getUserSystemInfo through RestRequestBase with a SystemInfoCommand, and names
 * SystemInfoRestResponse as the reply type once the base has the context and command.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SystemInfoCommand;
import com.taltevo.rest.user.SystemInfoRestResponse;

public class GetUserSystemInfoRequest extends RestRequestBase {

    public GetUserSystemInfoRequest(Context context, SystemInfoCommand cmd) {
        super(context, cmd);
        setApi("/user/getUserSystemInfo");
        setResponseClazz(SystemInfoRestResponse.class);
    }
}
