/*
 * Sends the caller's command to /org/getOrganizationDetailFlag. The reply is read only as
 * RestResponseBase, so no field beyond that base type is parsed.
 */
package com.taltevo.android.vendor.modual.communityenterprise.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * REST call to /org/getOrganizationDetailFlag; asks whether the community shows enterprise details.
 */
public class GetOrganizationDetailFlagRequest extends RestRequestBase {
    public GetOrganizationDetailFlagRequest(Context context, Object restCommand) {
        super(context, restCommand);
        setApi("/org/getOrganizationDetailFlag");
        setResponseClazz(RestResponseBase.class);
    }
}
