/*
 * Read-only record of an operation log entry, joined with the flow case it concerns. The case id,
 * title and content sit under flowCase-prefixed names, next to the applicant, module, route uri,
 * status, current lane and node. The entry also carries its own title, content and logContent, so
 * several text fields coexist and must be kept apart.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class FlowOperateLogDTO {
    private Long applyUserId;
    private String content;
    private Timestamp createTime;
    private String currentLane;
    private Long currentNodeId;
    private String flowCaseContent;
    private Long flowCaseId;
    private String flowCaseTitle;
    private Long id;
    /**
     * Held as a Long here, while FlowCaseDTO keeps lastStepTime as a Timestamp, so copying between
     * the two needs a type conversion.
     */
    private Long lastStepTime;
    private String logContent;
    private Long moduleId;
    private String moduleName;
    private String needEvaluate;
    private String routeUri;
    /**
     * Byte status, which FlowCaseStatus.fromCode decodes.
     */
    private Byte status;
    private String title;

    public Long getApplyUserId() {
        return applyUserId;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getCurrentLane() {
        return currentLane;
    }

    public Long getCurrentNodeId() {
        return currentNodeId;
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

    public Long getId() {
        return id;
    }

    public Long getLastStepTime() {
        return lastStepTime;
    }

    public String getLogContent() {
        return logContent;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNeedEvaluate() {
        return needEvaluate;
    }

    public String getRouteUri() {
        return routeUri;
    }

    public Byte getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
