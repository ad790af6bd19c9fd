/*
 * Gathers the context for a request listing selectable users: the button and flow case, the entity
 * and its Byte type, the organization and the user. It exposes setters only, so it is built by the
 * caller and read back only through StringHelper.toJsonString or reflection.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class ListSelectUsersCommand {
    private Long buttonId;
    private Long entityId;
    private Long flowCaseId;
    private Byte flowEntityType;
    /**
     * A String, matching ListButtonProcessorSelectionsCommand but not the Byte used by
     * ListAheadFlowNodesCommand.
     */
    private String flowUserType;
    private Long organizationId;
    private Long userId;

    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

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

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
