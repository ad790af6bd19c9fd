/*
 * Prepares the read of a service alliance's extra events; like the other requests here, it takes
 * an untyped command object and leaves the sending to RestRequestBase.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.GetExtraAllianceEventRestResponse;

/**
 * REST call to /yellowPage/getExtraAllianceEvent; the reply is parsed as GetExtraAllianceEventRestResponse.
 */
public class GetExtraAllianceEventRequest extends RestRequestBase {
    public GetExtraAllianceEventRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/yellowPage/getExtraAllianceEvent");
        setResponseClazz(GetExtraAllianceEventRestResponse.class);
    }
}
