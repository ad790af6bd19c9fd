/*
 * Request body for submitting form values. It names the form, an existing form value, a flow case
 * and the module, and it carries the field list. On top of the fields in
 * PostGeneralFormDraftValuesCommand it adds businessData and organizationId. flowCaseId and
 * organizationId are the only fields with getters.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PostGeneralFormValuesCommand {
    private String businessData;
    private Long flowCaseId;
    /**
     * Stores the caller's GeneralFormFieldDTO list by reference; both an empty list and null are
     * accepted without checks.
     */
    private List<GeneralFormFieldDTO> formFields;
    private Long formId;
    private Byte formRouteType;
    private Long formValueId;
    private Long moduleId;
    private String moduleType;
    private Long organizationId;

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public Long getFlowCaseId() {
        return flowCaseId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFormFields(List<GeneralFormFieldDTO> formFields) {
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

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
