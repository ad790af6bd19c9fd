/*
 * Puts a RequestMaterialFromAppResponse beside the RestResponseBase fields. getResponse yields
 * null until response is assigned.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.rest.RestResponseBase;

public class RequestMaterialFromAppRestResponse extends RestResponseBase {
    private RequestMaterialFromAppResponse response;

    public RequestMaterialFromAppResponse getResponse() {
        return response;
    }
}
