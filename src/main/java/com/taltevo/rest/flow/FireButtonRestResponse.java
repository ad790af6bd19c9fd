/*
 * Extends RestResponseBase with a FireButtonResponse payload, returned by getResponse.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class FireButtonRestResponse extends RestResponseBase {
    private FireButtonResponse response;

    public FireButtonResponse getResponse() {
        return response;
    }
}
