/*
 * Requests /version/getUpgradeInfo through RestRequestBase with a VersionRequestCommand, and names
 * GetUpgradeInfoRestResponse as the reply type. GetVersionUrlsRequest uses the same command type.
 */
package com.taltevo.android.rest.version;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.VersionRequestCommand;

public class GetUpgradeInfoRequest extends RestRequestBase {

    public GetUpgradeInfoRequest(Context context, VersionRequestCommand cmd) {
        super(context, cmd);
        setApi("/version/getUpgradeInfo");
        setResponseClazz(GetUpgradeInfoRestResponse.class);
    }
}
