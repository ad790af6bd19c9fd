/*
 * Write-only selection entry that names an entity by id and a flow entity type byte;
 * FlowFireButtonCommand.setEntitySel collects these, and FlowEntityType's codes 0 and 1 fit the
 * byte field.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowEntitySel {
    private Long entityId;
    private Byte flowEntityType;

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public void setFlowEntityType(Byte flowEntityType) {
        this.flowEntityType = flowEntityType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
