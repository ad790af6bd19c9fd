/*
 * Groups filter options into a list of apps and a list of service types. Both element types carry
 * an originAppId, and this class only exposes getters for the two lists.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FilterDTO {
    private List<GeneralTaskAppDTO> apps;
    private List<GeneralTaskServiceTypeDTO> serviceTypes;

    public List<GeneralTaskAppDTO> getApps() {
        return apps;
    }

    public List<GeneralTaskServiceTypeDTO> getServiceTypes() {
        return serviceTypes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
