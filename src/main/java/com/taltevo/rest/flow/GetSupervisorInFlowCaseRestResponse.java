/*
 * Wraps a FlowCaseSupervisorDTO as the payload of a RestResponseBase reply, exposing it read-only.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class GetSupervisorInFlowCaseRestResponse extends RestResponseBase {
    private FlowCaseSupervisorDTO response;

    public FlowCaseSupervisorDTO getResponse() {
        return response;
    }
}
