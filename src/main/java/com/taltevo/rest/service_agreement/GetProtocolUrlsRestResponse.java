/*
 * Wraps a GetProtocolUrlResponse payload in the shared RestResponseBase envelope and hands it back
 * unchanged through getResponse.
 */
package com.taltevo.rest.service_agreement;

import com.taltevo.rest.RestResponseBase;

public class GetProtocolUrlsRestResponse extends RestResponseBase {
    private GetProtocolUrlResponse response;

    public GetProtocolUrlResponse getResponse() {
        return response;
    }
}
