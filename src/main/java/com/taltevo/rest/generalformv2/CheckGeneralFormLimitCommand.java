/*
 * Request for a form limit check, with setters but no getters; toString delegates to
 * StringHelper.toJsonString. It names the form through formId, formValueId and latestVersionFlag,
 * and the flow context through flowCaseId and flowButtonId. It also names the module,
 * organization, owner and project the form belongs to, plus the submitted formFields and the raw
 * businessData string.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CheckGeneralFormLimitCommand {
    private String businessData;
    /**
     * Byte flags such as this one and latestVersionFlag are nullable wrappers, so a flag that was
     * never set stays null rather than 0.
     */
    private Byte businessVariableFillFlag;
    private Long flowButtonId;
    private Long flowCaseId;
    /**
     * Elements are typed as plain Object, so nothing here limits what a field entry looks like.
     * setFormFields stores the caller's list reference as given.
     */
    private List<Object> formFields;
    private Long formId;
    private Byte formRouteType;
    private Long formValueId;
    private Byte latestVersionFlag;
    private Long moduleId;
    private String moduleType;
    /**
     * Typed as Integer, while every other id field here is a Long.
     */
    private Integer namespaceId;
    private Long organizationId;
    private Long ownerId;
    private String ownerType;
    private Long projectId;
    private String projectType;

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public void setBusinessVariableFillFlag(Byte businessVariableFillFlag) {
        this.businessVariableFillFlag = businessVariableFillFlag;
    }

    public void setFlowButtonId(Long flowButtonId) {
        this.flowButtonId = flowButtonId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFormFields(List<Object> formFields) {
        this.formFields = formFields;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public void setFormRouteType(Byte formRouteType) {
        this.formRouteType = formRouteType;
    }

    public void setFormValueId(Long formValueId) {
        this.formValueId = formValueId;
    }

    public void setLatestVersionFlag(Byte latestVersionFlag) {
        this.latestVersionFlag = latestVersionFlag;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
