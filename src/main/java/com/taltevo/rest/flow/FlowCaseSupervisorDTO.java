package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowCaseSupervisorDTO {
    private String supervisor;
    private Byte supervisorModifyFlag;
    private String supervisorVersion;

    public String getSupervisor() {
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
