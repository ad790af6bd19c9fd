/*
 * Wraps a ListFlowServiceTypeResponse, which in turn holds the service-type list, as a
 * RestResponseBase payload.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class ListFlowServiceTypesRestResponse extends RestResponseBase {
    private ListFlowServiceTypeResponse response;

    public ListFlowServiceTypeResponse getResponse() {
        return response;
    }
}
