/*
 * Holds a list of FlowUserSelectionDTO; getSelections returns the stored reference, so edits
 * through it change this object.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListFlowUserSelectionResponse {
    private List<FlowUserSelectionDTO> selections;

    public List<FlowUserSelectionDTO> getSelections() {
        return selections;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
