/*
 * Wraps a GetLatestServiceStateResponse, taken from the faq subpackage, beside the
 * RestResponseBase fields. getResponse returns null until response is assigned.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.faq.GetLatestServiceStateResponse;

public class GetLatestServiceStateRestResponse extends RestResponseBase {
    private GetLatestServiceStateResponse response;

    public GetLatestServiceStateResponse getResponse() {
        return response;
    }
}
