/*
 * Holds a page of FlowOperateLogDTO entries and a nextPageAnchor, laid out like
 * SearchFlowCaseResponse; getters return the fields as stored.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchFlowOperateLogResponse {
    private List<FlowOperateLogDTO> logs;
    private Long nextPageAnchor;

    public List<FlowOperateLogDTO> getLogs() {
        return logs;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
