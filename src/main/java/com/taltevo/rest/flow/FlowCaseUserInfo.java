/*
 * Pairs a flow user type string, which FlowUserType.fromCode decodes, with the buttons offered
 * under it; both are read-only.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FlowCaseUserInfo {
    private List<FlowButtonDTO> buttons;
    private String flowUserType;

    public List<FlowButtonDTO> getButtons() {
        return buttons;
    }

    public String getFlowUserType() {
        return flowUserType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
