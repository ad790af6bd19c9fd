/*
 * Wraps a ListOPPushCardsResponse as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.rest.RestResponseBase;

public class ListOPPushCardsRestResponse extends RestResponseBase {
    private ListOPPushCardsResponse response;

    public ListOPPushCardsResponse getResponse() {
        return response;
    }
}
