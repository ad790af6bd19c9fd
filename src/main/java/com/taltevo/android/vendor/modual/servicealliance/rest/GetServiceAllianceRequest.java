/*
 * Fetches one service alliance. The constructor hands the untyped command to RestRequestBase, then
 * sets the path and the class the reply is parsed into.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceRestResponse;

/**
 * REST call to /yellowPage/getServiceAlliance; the reply is parsed as GetServiceAllianceRestResponse.
 */
public class GetServiceAllianceRequest extends RestRequestBase {
    public GetServiceAllianceRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/yellowPage/getServiceAlliance");
        setResponseClazz(GetServiceAllianceRestResponse.class);
    }
}
