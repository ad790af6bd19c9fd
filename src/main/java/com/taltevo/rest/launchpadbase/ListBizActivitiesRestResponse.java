/*
 * Wraps a ListBizActivitiesResponse as the payload of a RestResponseBase subclass, with no setter.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.rest.RestResponseBase;

public class ListBizActivitiesRestResponse extends RestResponseBase {
    private ListBizActivitiesResponse response;

    public ListBizActivitiesResponse getResponse() {
        return response;
    }
}
