/*
 * Setter-only command with the same flow case id, organization id, remark and work employee count
 * fields as AgreeNcpEnterpriseCommand.
 */
package com.taltevo.rest.dingzhi.ncp;

import com.taltevo.util.StringHelper;

public class RefuseNcpEnterpriseCommand {
    private Long flowCaseId;
    private Long organizationId;
    private String remark;
    /**
     * workEmployeeNum is an Integer with no range check, so zero or negative counts pass through
     * unchanged.
     */
    private Integer workEmployeeNum;

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWorkEmployeeNum(Integer workEmployeeNum) {
        this.workEmployeeNum = workEmployeeNum;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
