package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class FlowOperateLogDTO {
    private Timestamp createTime;
    private String flowCaseContent;
    private Long flowCaseId;
    private String flowCaseTitle;
    private String logContent;
    private Long moduleId;
    private String routeUri;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getFlowCaseContent() {
        return flowCaseContent;
    }

    public Long getFlowCaseId() {
        return flowCaseId;
    }

    public String getFlowCaseTitle() {
        return flowCaseTitle;
    }

    public String getLogContent() {
        return logContent;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getRouteUri() {
        return routeUri;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
