package com.taltevo.rest.dingzhi.ncp;

import com.taltevo.util.StringHelper;

public class RefuseNcpEnterpriseCommand {
    private Long flowCaseId;
    private Long organizationId;
    private String remark;

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
