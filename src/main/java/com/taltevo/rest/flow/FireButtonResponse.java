/*
 * Holds a single flowStepType String, the same field name that FlowButtonDTO carries.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FireButtonResponse {
    private String flowStepType;

    public String getFlowStepType() {
        return flowStepType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
