/*
 * RestResponseBase subclass that returns an OrganizationBriefDTO from getResponse.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;

public class GetOrganizationBriefByIdRestResponse extends RestResponseBase {
    private OrganizationBriefDTO response;

    public OrganizationBriefDTO getResponse() {
        return response;
    }
}
