/*
 * Extends RestResponseBase with a DeviceManagementRepairTaskMaterialData payload, exposed only
 * through getResponse.
 */
package com.taltevo.rest.device_management;

import com.taltevo.rest.RestResponseBase;

public class ListMaterialsByFlowCaseIdRestResponse extends RestResponseBase {
    private DeviceManagementRepairTaskMaterialData response;

    public DeviceManagementRepairTaskMaterialData getResponse() {
        return response;
    }
}
