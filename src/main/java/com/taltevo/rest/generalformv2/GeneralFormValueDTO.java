/*
 * Filled-in form record, exposed through getters. It holds its own id, the formId of its form,
 * layout and replace types, module and organization, and a list of GeneralFormFieldDTO entries.
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormValueDTO {
    private Byte editLayoutType;
    /**
     * Uses the same element type as the formFields list in GeneralFormDTO.
     */
    private List<GeneralFormFieldDTO> formFields;
    private Long formId;
    private Byte formReplaceType;
    private Long id;
    private Long moduleId;
    private String moduleType;
    private Long organizationId;

    public Byte getEditLayoutType() {
        return editLayoutType;
    }

    public List<GeneralFormFieldDTO> getFormFields() {
        return formFields;
    }

    public Long getFormId() {
        return formId;
    }

    public Byte getFormReplaceType() {
        return formReplaceType;
    }

    public Long getId() {
        return id;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
