/*
 * Holds a list of sub-form values. Each GeneralFormSubFormValueDTO carries its own field list, so
 * a form value can hold further nested fields.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormSubFormValue {
    private List<GeneralFormSubFormValueDTO> subForms;

    public List<GeneralFormSubFormValueDTO> getSubForms() {
        return subForms;
    }

    public void setSubForms(List<GeneralFormSubFormValueDTO> subForms) {
        this.subForms = subForms;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
