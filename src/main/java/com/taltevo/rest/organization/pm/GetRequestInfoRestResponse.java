/*
 * Wraps a GetRequestInfoResponse as the payload of a RestResponseBase.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class GetRequestInfoRestResponse extends RestResponseBase {
    private GetRequestInfoResponse response;

    public GetRequestInfoResponse getResponse() {
        return response;
    }
}
