/*
 * Wraps a ListBannersResponse as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.rest.RestResponseBase;

public class ListBannersRestResponse extends RestResponseBase {
    private ListBannersResponse response;

    public ListBannersResponse getResponse() {
        return response;
    }
}
