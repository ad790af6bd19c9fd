/*
 * Describes one action button in a flow: its id and name, the flow node and condition node ids, a
 * flowStepType String, the goto node's name and type, a form route type and a param String. Byte
 * fields mark whether the button needs a processor, a branch choice or a subject, and whether the
 * subject is required. Only id and buttonName have setters, so every other field is read-only
 * through this class.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowButtonDTO {
    private String buttonName;
    private Long conditionNodeId;
    private Long flowNodeId;
    private String flowStepType;
    private Byte formRouteType;
    private String gotoNodeName;
    private Byte gotoNodeType;
    private Long id;
    private Byte needProcessor;
    private Byte needSelectBranch;
    private Byte needSubject;
    private String param;
    private Byte subjectRequiredFlag;

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public Long getConditionNodeId() {
        return conditionNodeId;
    }

    public Long getFlowNodeId() {
        return flowNodeId;
    }

    public String getFlowStepType() {
        return flowStepType;
    }

    public Byte getFormRouteType() {
        return formRouteType;
    }

    public String getGotoNodeName() {
        return gotoNodeName;
    }

    public Byte getGotoNodeType() {
        return gotoNodeType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getNeedProcessor() {
        return needProcessor;
    }

    public Byte getNeedSelectBranch() {
        return needSelectBranch;
    }

    public Byte getNeedSubject() {
        return needSubject;
    }

    public String getParam() {
        return param;
    }

    public Byte getSubjectRequiredFlag() {
        return subjectRequiredFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
