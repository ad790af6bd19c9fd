package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

/**
 * Wraps a ListFlowUserSelectionResponse as the payload of a RestResponseBase reply, with a getter
 * only.
 */
public class ListButtonProcessorSelectionsRestResponse extends RestResponseBase {
    private ListFlowUserSelectionResponse response;

    public ListFlowUserSelectionResponse getResponse() {
        return response;
    }
}
