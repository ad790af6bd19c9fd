package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class ListSelectUsersCommand {
    private Long entityId;
    private Long flowCaseId;
    private Byte flowEntityType;
    private String flowUserType;

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowEntityType(Byte flowEntityType) {
        this.flowEntityType = flowEntityType;
    }

    public void setFlowUserType(String flowUserType) {
        this.flowUserType = flowUserType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
