/*
 * Read-only holder for a single service name string, with toString delegated to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowServiceTypeDTO {
    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
