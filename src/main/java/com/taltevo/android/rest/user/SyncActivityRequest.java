/*
 * Sends a SyncActivityCommand through RestRequestBase to /user/syncActivity, and names
 * StringRestResponse as the reply type after the base takes the context and command.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SyncActivityCommand;

public class SyncActivityRequest extends RestRequestBase {

    public SyncActivityRequest(Context context, SyncActivityCommand cmd) {
        super(context, cmd);
        setApi("/user/syncActivity");
        setResponseClazz(StringRestResponse.class);
    }
}
