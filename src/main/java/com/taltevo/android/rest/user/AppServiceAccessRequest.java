/*
 * Asks the server for an app service redirect target and keeps the returned string so callers can
 * read it once the request has finished.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.AppServiceAccessCommand;

public class AppServiceAccessRequest extends RestRequestBase {
    /**
     * Null until onBackgroundResult runs; then it holds the string carried by the response.
     */
    private String targetUrl;

    public AppServiceAccessRequest(Context context, AppServiceAccessCommand appServiceAccessCommand) {
        super(context, appServiceAccessCommand);
        setApi("/user/appServiceAccess#zlservice_redirect");
        // Matches the cast to StringRestResponse made in onBackgroundResult.
        setResponseClazz(StringRestResponse.class);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        StringRestResponse restResponse = (StringRestResponse) getRestResponse();
        targetUrl = restResponse.getResponse();
    }
}
