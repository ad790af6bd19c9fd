/*
 * Groups the supervisors of a flow case as FlowCaseUserDTO entries, together with a modify-flag
 * byte and a version string; all are read-only, and the list getter returns the stored reference.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FlowCaseSupervisorDTO {
    private List<FlowCaseUserDTO> supervisor;
    private Byte supervisorModifyFlag;
    private String supervisorVersion;

    public List<FlowCaseUserDTO> getSupervisor() {
        return supervisor;
    }

    public Byte getSupervisorModifyFlag() {
        return supervisorModifyFlag;
    }

    public String getSupervisorVersion() {
        return supervisorVersion;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
