/*
 * Read-only result that gives a flow id, a module id and a module type. With no setters or
 * constructor, only reflection can fill these fields; otherwise each getter returns null.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class PostEnterpriseApprovalFormValuesResponse {
    private Long flowId;
    private Long moduleId;
    private String moduleType;

    public Long getFlowId() {
        return flowId;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
