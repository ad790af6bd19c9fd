/*
 * A RestResponseBase envelope whose payload is a SmartCardGetScanResultResponse, returned as-is by
 * getResponse.
 */
package com.taltevo.rest.smartcard;

import com.taltevo.rest.RestResponseBase;

public class GetScanResultRestResponse extends RestResponseBase {
    private SmartCardGetScanResultResponse response;

    public SmartCardGetScanResultResponse getResponse() {
        return response;
    }
}
