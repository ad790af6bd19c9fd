/*
 * Requests /user/getUserConfigAfterStartup with no command; the base gets only the context. The
 * reply is typed as GetUserConfigAfterStartupRestResponse.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetUserConfigAfterStartupRestResponse;

public class GetUserConfigAfterStartupRequest extends RestRequestBase {

    public GetUserConfigAfterStartupRequest(Context context) {
        super(context);
        setApi("/user/getUserConfigAfterStartup");
        setResponseClazz(GetUserConfigAfterStartupRestResponse.class);
    }
}
