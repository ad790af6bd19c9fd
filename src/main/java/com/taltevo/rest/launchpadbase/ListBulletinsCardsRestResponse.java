/*
 * Wraps a ListBulletinsCardsResponse as the payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.rest.RestResponseBase;

public class ListBulletinsCardsRestResponse extends RestResponseBase {
    private ListBulletinsCardsResponse response;

    public ListBulletinsCardsResponse getResponse() {
        return response;
    }
}
