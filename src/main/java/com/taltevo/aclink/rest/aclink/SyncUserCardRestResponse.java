/*
 * Wraps a SyncUserCardResponse as the read-only response of a RestResponseBase subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class SyncUserCardRestResponse extends RestResponseBase {
    private SyncUserCardResponse response;

    public SyncUserCardResponse getResponse() {
        return response;
    }
}
