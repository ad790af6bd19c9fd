/*
 * Sends a UserAuthConfigurationsCommand to /address/getUserAuthConfigurations and reads the reply
 * as GetUserAuthConfigurationsRestResponse; the class sits in the address package, matching the
 * path's first segment, while its types come from the userauth packages.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.userauth.UserAuthConfigurationsCommand;
import com.taltevo.rest.userauth.controller.GetUserAuthConfigurationsRestResponse;

public class GetUserAuthConfigurationsRequest extends RestRequestBase {

    public GetUserAuthConfigurationsRequest(Context context, UserAuthConfigurationsCommand cmd) {
        super(context, cmd);
        setApi("/address/getUserAuthConfigurations");
        setResponseClazz(GetUserAuthConfigurationsRestResponse.class);
    }
}
