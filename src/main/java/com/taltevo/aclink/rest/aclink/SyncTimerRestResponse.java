/*
 * Wraps a SyncTimerResponse as the read-only response of a RestResponseBase subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class SyncTimerRestResponse extends RestResponseBase {
    private SyncTimerResponse response;

    public SyncTimerResponse getResponse() {
        return response;
    }
}
