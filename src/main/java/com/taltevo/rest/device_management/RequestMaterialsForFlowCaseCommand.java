/*
 * Request built through setters only: a flow case id, a flow node id, a String context and the
 * list of MaterialsForFlowCaseDTO to request. Its fields match ListMaterialsByFlowCaseIdCommand,
 * plus the context and materials that DeviceManagementRepairTaskMaterialData holds.
 */
package com.taltevo.rest.device_management;

import com.taltevo.util.StringHelper;
import java.util.List;

public class RequestMaterialsForFlowCaseCommand {
    private String context;
    private Long flowCaseId;
    private Long flowNodeId;
    private List<MaterialsForFlowCaseDTO> materials;

    public void setContext(String context) {
        this.context = context;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowNodeId(Long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public void setMaterials(List<MaterialsForFlowCaseDTO> materials) {
        this.materials = materials;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
