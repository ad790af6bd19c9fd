package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * REST call to /yellowPage/applyExtraAllianceEvent; adds an event to a service alliance flow.
 */
public class ApplyExtraAllianceEventRequest extends RestRequestBase {
    public ApplyExtraAllianceEventRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/yellowPage/applyExtraAllianceEvent");
        setResponseClazz(RestResponseBase.class);
    }
}
