/*
 * RestResponseBase subclass whose response payload is a single OrganizationDTO.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;

public class GetContactTopDepartmentRestResponse extends RestResponseBase {
    private OrganizationDTO response;

    public OrganizationDTO getResponse() {
        return response;
    }
}
