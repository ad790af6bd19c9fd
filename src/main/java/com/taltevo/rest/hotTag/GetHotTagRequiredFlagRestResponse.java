/*
 * RestResponseBase subclass whose payload is a GetHotTagRequiredFlagResponse, read through
 * getResponse.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.rest.RestResponseBase;

public class GetHotTagRequiredFlagRestResponse extends RestResponseBase {
    private GetHotTagRequiredFlagResponse response;

    public GetHotTagRequiredFlagResponse getResponse() {
        return response;
    }
}
