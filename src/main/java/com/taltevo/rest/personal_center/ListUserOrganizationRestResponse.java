/*
 * Wraps a ListUserOrganizationResponse as the RestResponseBase payload.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.rest.RestResponseBase;

public class ListUserOrganizationRestResponse extends RestResponseBase {
    private ListUserOrganizationResponse response;

    public ListUserOrganizationResponse getResponse() {
        return response;
    }
}
