/*
 * Write-only request keyed by a flow event log id, the same Long type that FlowEventLogDTO.getId
 * returns.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class GetFormValueByNodeTrackCommand {
    private Long flowEventLogId;

    public void setFlowEventLogId(Long flowEventLogId) {
        this.flowEventLogId = flowEventLogId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
