/*
 * Represents one sub-form entry as a list of GeneralFormFieldDTO, each with a name, a type code
 * and a value.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormSubFormValueDTO {
    private List<GeneralFormFieldDTO> formFields;

    public List<GeneralFormFieldDTO> getFormFields() {
        return formFields;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
