/*
 * Holds a list of FlowServiceTypeDTO; the getter hands back the stored list itself, not a copy,
 * and null if it was never filled.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListFlowServiceTypeResponse {
    private List<FlowServiceTypeDTO> serviceTypes;

    public List<FlowServiceTypeDTO> getServiceTypes() {
        return serviceTypes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
