/*
 * Wraps an OrganizationTreeDTO as the payload of a RestResponseBase, exposed read-only through
 * getResponse.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;

public class ListAllTreeOrganizationsRestResponse extends RestResponseBase {
    private OrganizationTreeDTO response;

    public OrganizationTreeDTO getResponse() {
        return response;
    }
}
