/*
 * Asks the server how the service alliance screen is to be displayed. Only the path and reply
 * class are set here; the Object command passes unchecked to RestRequestBase, which sends it.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceDisplayModeRestResponse;

/**
 * REST call to /yellowPage/getServiceAllianceDisplayMode; the reply is parsed as GetServiceAllianceDisplayModeRestResponse.
 */
public class GetServiceAllianceDisplayModeRequest extends RestRequestBase {
    public GetServiceAllianceDisplayModeRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/yellowPage/getServiceAllianceDisplayMode");
        setResponseClazz(GetServiceAllianceDisplayModeRestResponse.class);
    }
}
