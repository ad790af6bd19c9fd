/*
 * Sends a ResetUserAppsCommand to /launchpadbase/resetUserApps through RestRequestBase. The reply
 * is typed as ListAllAppsRestResponse, which is the same type used for listing all apps.
 */
package com.taltevo.android.rest.launchpadbase;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpad.ListAllAppsRestResponse;
import com.taltevo.rest.launchpadbase.ResetUserAppsCommand;

public class ResetUserAppsRequest extends RestRequestBase {

    public ResetUserAppsRequest(Context context, ResetUserAppsCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/resetUserApps");
        setResponseClazz(ListAllAppsRestResponse.class);
    }
}
