/*
 * Holds the FlowNodeDTO list for next-branch results; the getter returns that list uncopied, or
 * null if never populated.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListNextBranchesResponse {
    private List<FlowNodeDTO> nodes;

    public List<FlowNodeDTO> getNodes() {
        return nodes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
