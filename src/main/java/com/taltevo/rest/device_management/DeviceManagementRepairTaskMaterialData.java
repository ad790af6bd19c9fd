/*
 * Pairs a String context with a list of MaterialsForFlowCaseDTO; it is the payload type of
 * ListMaterialsByFlowCaseIdRestResponse.
 */
package com.taltevo.rest.device_management;

import com.taltevo.util.StringHelper;
import java.util.List;

public class DeviceManagementRepairTaskMaterialData {
    private String context;
    private List<MaterialsForFlowCaseDTO> materials;

    public String getContext() {
        return context;
    }

    public List<MaterialsForFlowCaseDTO> getMaterials() {
        return materials;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
