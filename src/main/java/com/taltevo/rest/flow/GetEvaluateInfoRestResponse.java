/*
 * RestResponseBase subclass carrying a FlowEvaluateDTO payload, read through getResponse.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class GetEvaluateInfoRestResponse extends RestResponseBase {
    private FlowEvaluateDTO response;

    public FlowEvaluateDTO getResponse() {
        return response;
    }
}
