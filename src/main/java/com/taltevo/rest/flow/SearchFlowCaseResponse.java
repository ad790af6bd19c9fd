/*
 * Holds one page of FlowCaseDTO results with a nextPageAnchor; both are plain fields with getters
 * only, so unset ones read as null.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchFlowCaseResponse {
    private List<FlowCaseDTO> flowCases;
    private Long nextPageAnchor;

    public List<FlowCaseDTO> getFlowCases() {
        return flowCases;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
