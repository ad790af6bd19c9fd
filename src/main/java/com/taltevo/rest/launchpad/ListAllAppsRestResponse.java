/*
 * Wraps a ListAllAppsResponse as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.RestResponseBase;

public class ListAllAppsRestResponse extends RestResponseBase {
    private ListAllAppsResponse response;

    public ListAllAppsResponse getResponse() {
        return response;
    }
}
