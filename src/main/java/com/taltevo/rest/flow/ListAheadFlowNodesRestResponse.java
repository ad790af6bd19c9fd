/*
 * Carries a FlowNodeDTO list as the payload of a RestResponseBase reply, readable only through its
 * getter.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListAheadFlowNodesRestResponse extends RestResponseBase {
    private List<FlowNodeDTO> response;

    public List<FlowNodeDTO> getResponse() {
        return response;
    }
}
