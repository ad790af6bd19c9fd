/*
 * Requests /version/getVersionUrls through RestRequestBase with a VersionRequestCommand, and names
 * GetVersionUrlsRestResponse as the reply type. GetUpgradeInfoRequest uses the same command type.
 */
package com.taltevo.android.rest.version;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.VersionRequestCommand;

public class GetVersionUrlsRequest extends RestRequestBase {

    public GetVersionUrlsRequest(Context context, VersionRequestCommand cmd) {
        super(context, cmd);
        setApi("/version/getVersionUrls");
        setResponseClazz(GetVersionUrlsRestResponse.class);
    }
}
