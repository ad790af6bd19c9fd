/*
 * Carries a flow case id, a list of FlowCaseUserDTO supervisors and a supervisorVersion string for
 * a supervisor update; setters only, rendered via StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class UpdateSupervisorInFlowCaseCommand {
    private Long flowCaseId;
    /**
     * Stored by reference from setSupervisor, so later edits to the caller's list alter this
     * command.
     */
    private List<FlowCaseUserDTO> supervisor;
    private String supervisorVersion;

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setSupervisor(List<FlowCaseUserDTO> supervisor) {
        this.supervisor = supervisor;
    }

    public void setSupervisorVersion(String supervisorVersion) {
        this.supervisorVersion = supervisorVersion;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
