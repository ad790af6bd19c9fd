/*
 * Read-only holder for a list of FlowEvaluateResultDTO entries, the payload that
 * GetEvaluateInfoRestResponse wraps.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FlowEvaluateDTO {
    private List<FlowEvaluateResultDTO> results;

    public List<FlowEvaluateResultDTO> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
