/*
 * Carries the fields that describe one flow step action (button, nodes, case, module, owner and
 * flags) as a Serializable value. Setters take boxed values, and for most numeric fields they
 * replace null with a fixed default. That default is -1 for the button, case, main and
 * organization ids, needProcessor, needSubject and stepCount. It is 0 for the condition and
 * current node ids, flowVersion, moduleId, needSelectBranch and subjectRequiredFlag. Strings,
 * flowStepType, gotoNodeType, ownerId and referId are stored as given, null included.
 */
package com.taltevo.android.vendor.modual.workflow.module;

import com.taltevo.rest.flow.FlowStepType;

import java.io.Serializable;

/**
 * 审批流程 类型实体
 *
 */
public class FlowCaseFireBean implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 4007013941818777215L;

    /**
     * The id of this flow button.
     */
    private long buttonId;
    /**
     * The id of the condition node
     */
    private long conditionNodeId;
    /**
     * The id of current flow node
     */
    private long currentNodeId;
    /**
     * The id of the flow case
     */
    private long flowCaseId;
    /**
     * Primitive id fields default to 0 when their setter is never called but become -1 when it is
     * called with null, so flowMainId is 0 if unset and -1 if set to null.
     */
    private long flowMainId;
    private FlowStepType flowStepType;
    private String flowUserType;
    private int flowVersion;
    private String gotoNodeName;
    /**
     * Stored as given, so getGotoNodeType can return null.
     */
    private Byte gotoNodeType;
    private long moduleId;
    private String moduleType;
    /**
     * needProcessor and needSubject are boxed, but their setters map null to -1, so their getters
     * return null only if the setter was never called.
     */
    private Byte needProcessor;
    /**
     * A primitive byte whose setter turns null into 0, the same value as the unset default.
     */
    private byte needSelectBranch;
    private Byte needSubject;
    private long organizationId;
    /**
     * ownerId and referId keep null as given, unlike the other Long ids.
     */
    private Long ownerId;
    private String ownerType;
    private Long referId;
    /**
     * Boxed but set to -1 for null, so a null here means setStepCount was never called.
     */
    private Long stepCount;
    private byte subjectRequiredFlag;


    public long getButtonId() {
        return buttonId;
    }

    public long getConditionNodeId() {
        return conditionNodeId;
    }

    public long getCurrentNodeId() {
        return currentNodeId;
    }

    public long getFlowCaseId() {
        return flowCaseId;
    }

    public long getFlowMainId() {
        return flowMainId;
    }

    public FlowStepType getFlowStepType() {
        return flowStepType;
    }

    public String getFlowUserType() {
        return flowUserType;
    }

    public int getFlowVersion() {
        return flowVersion;
    }

    public String getGotoNodeName() {
        return gotoNodeName;
    }

    public Byte getGotoNodeType() {
        return gotoNodeType;
    }

    public long getModuleId() {
        return moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public Byte getNeedProcessor() {
        return needProcessor;
    }

    public byte getNeedSelectBranch() {
        return needSelectBranch;
    }

    public Byte getNeedSubject() {
        return needSubject;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public Long getReferId() {
        return referId;
    }

    public Long getStepCount() {
        return stepCount;
    }

    public byte getSubjectRequiredFlag() {
        return subjectRequiredFlag;
    }

    /**
     * Unboxes only after the null check, so a null argument becomes -1 instead of throwing.
     */
    public void setButtonId(Long buttonId) {
        this.buttonId = (buttonId == null) ? -1 : buttonId;
    }

    public void setConditionNodeId(Long conditionNodeId) {
        this.conditionNodeId = (conditionNodeId == null) ? 0 : conditionNodeId;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = (currentNodeId == null) ? 0 : currentNodeId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = (flowCaseId == null) ? -1 : flowCaseId;
    }

    public void setFlowMainId(Long flowMainId) {
        this.flowMainId = (flowMainId == null) ? -1 : flowMainId;
    }

    public void setFlowStepType(FlowStepType flowStepType) {
        this.flowStepType = flowStepType;
    }

    public void setFlowUserType(String flowUserType) {
        this.flowUserType = flowUserType;
    }

    /**
     * A null version becomes 0, matching the default of an unset int.
     */
    public void setFlowVersion(Integer flowVersion) {
        this.flowVersion = (flowVersion == null) ? 0 : flowVersion;
    }

    public void setGotoNodeName(String gotoNodeName) {
        this.gotoNodeName = gotoNodeName;
    }

    public void setGotoNodeType(Byte gotoNodeType) {
        this.gotoNodeType = gotoNodeType;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = (moduleId == null) ? 0 : moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setNeedProcessor(Byte needProcessor) {
        this.needProcessor = (needProcessor == null) ? -1 : needProcessor;
    }

    public void setNeedSelectBranch(Byte needSelectBranch) {
        this.needSelectBranch = (needSelectBranch == null) ? 0 : needSelectBranch;
    }

    public void setNeedSubject(Byte needSubject) {
        this.needSubject = (needSubject == null) ? -1 : needSubject;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = (organizationId == null) ? -1 : organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setReferId(Long referId) {
        this.referId = referId;
    }

    /**
     * For example, setStepCount(null) stores -1L, and getStepCount then returns -1 rather than
     * null.
     */
    public void setStepCount(Long stepCount) {
        this.stepCount = (stepCount == null) ? -1 : stepCount;
    }

    /**
     * null and 0 both store 0, so the flag cannot tell an absent value from zero.
     */
    public void setSubjectRequiredFlag(Byte subjectRequiredFlag) {
        this.subjectRequiredFlag = (subjectRequiredFlag == null) ? 0 : subjectRequiredFlag;
    }


}
