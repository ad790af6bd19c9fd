/*
 * Wraps a ListLaunchPadAppsResponse as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.rest.RestResponseBase;

public class ListLaunchPadAppsRestResponse extends RestResponseBase {
    private ListLaunchPadAppsResponse response;

    public ListLaunchPadAppsResponse getResponse() {
        return response;
    }
}
