/*
 * Collects the parameters of a request for flow nodes ahead of the current one: a flow case and
 * current node, the flow main id and version, the triggering button, and optional content, title
 * and images. Callers fill it through setters only, since no getters are declared, and toString
 * hands the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListAheadFlowNodesCommand {
    private Long buttonId;
    private Byte completedProcessorCommentFlag;
    private String content;
    private Long currentNodeId;
    private Long entityId;
    private Long flowCaseId;
    private Byte flowEntityType;
    private Long flowMainId;
    /**
     * A Byte here, whereas ListButtonProcessorSelectionsCommand and ListSelectUsersCommand carry
     * flowUserType as a String, so a value cannot be moved between them without conversion.
     */
    private Byte flowUserType;
    private Integer flowVersion;
    private Long formValueId;
    private List<Object> images;
    private Long moduleId;
    private String moduleType;
    private Integer stepCount;
    private String title;

    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

    public void setCompletedProcessorCommentFlag(Byte completedProcessorCommentFlag) {
        this.completedProcessorCommentFlag = completedProcessorCommentFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowEntityType(Byte flowEntityType) {
        this.flowEntityType = flowEntityType;
    }

    public void setFlowMainId(Long flowMainId) {
        this.flowMainId = flowMainId;
    }

    public void setFlowUserType(Byte flowUserType) {
        this.flowUserType = flowUserType;
    }

    public void setFlowVersion(Integer flowVersion) {
        this.flowVersion = flowVersion;
    }

    public void setFormValueId(Long formValueId) {
        this.formValueId = formValueId;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in this command.
     */
    public void setImages(List<Object> images) {
        this.images = images;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setStepCount(Integer stepCount) {
        this.stepCount = stepCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
