/*
 * Pairs RestResponseBase with a ListUserOrganizationsResponse from the enterprise package as its
 * payload; getResponse returns the held reference, not a copy.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.ListUserOrganizationsResponse;

public class ListUserOrganizationsRestResponse extends RestResponseBase {
    private ListUserOrganizationsResponse response;

    public ListUserOrganizationsResponse getResponse() {
        return response;
    }
}
