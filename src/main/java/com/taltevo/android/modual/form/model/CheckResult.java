package com.taltevo.android.modual.form.model;

import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.List;

/**
 * What a form or one of its fields answers to a check of its input.
 */
public class CheckResult {
    public boolean isEmpty;
    public boolean isValid = true;
    public String errorMsg;
    public List<GeneralFormFieldDTO> inputs;

    public CheckResult() {
    }

    public CheckResult(boolean isEmpty, boolean isValid, String errorMsg) {
        this.isEmpty = isEmpty;
        this.isValid = isValid;
        this.errorMsg = errorMsg;
    }

    public CheckResult(boolean isValid, String errorMsg, List<GeneralFormFieldDTO> inputs) {
        this.isValid = isValid;
        this.errorMsg = errorMsg;
        this.inputs = inputs;
    }
}
