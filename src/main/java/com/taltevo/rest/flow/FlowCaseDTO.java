/*
 * Carries a summary of one flow case: the applicant, the module it belongs to, its title and
 * content, its current lane and node, and when it was created and last moved. Every field is
 * read-only through getters, and toString hands the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class FlowCaseDTO {
    private Long applyUserId;
    private String content;
    private Timestamp createTime;
    private String currentLane;
    private Long currentNodeId;
    /**
     * The getter returns this list reference itself, so a caller's changes to it show up in this
     * object.
     */
    private List<FlowCaseEntity> entities;
    private Long id;
    private Timestamp lastStepTime;
    private Long moduleId;
    private String moduleName;
    private String needEvaluate;
    private String routeUri;
    /**
     * Byte form of the case status; FlowCaseStatus.fromCode maps it to a constant and returns null
     * for an unknown or null code.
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

    public List<FlowCaseEntity> getEntities() {
        return entities;
    }

    public Long getId() {
        return id;
    }

    public Timestamp getLastStepTime() {
        return lastStepTime;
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
