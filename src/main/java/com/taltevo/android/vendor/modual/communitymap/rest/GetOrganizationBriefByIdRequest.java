/*
 * Request for one organization: the given GetOrganizationBriefByIdCommand is posted to
 * /organization/getOrganizationBriefById and the reply is parsed as
 * GetOrganizationBriefByIdRestResponse. Issuing it and receiving the result go through
 * RestRequestBase.
 */
package com.taltevo.android.vendor.modual.communitymap.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.GetOrganizationBriefByIdCommand;
import com.taltevo.rest.organization.GetOrganizationBriefByIdRestResponse;

/**
 * An organization's brief (name, logo, introduction and default attachments) by its id.
 */
public class GetOrganizationBriefByIdRequest extends RestRequestBase {

    public GetOrganizationBriefByIdRequest(Context context, GetOrganizationBriefByIdCommand cmd) {
        super(context, cmd);
        setApi("/organization/getOrganizationBriefById");
        setResponseClazz(GetOrganizationBriefByIdRestResponse.class);
    }
}
