/*
 * Request parameters that mirror GetGeneralFormValueByIdCommand without latestVersionFlag: a form
 * id, a form value id, business data and a Byte fill flag, all set through setters.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class ReplaceGeneralFormCommand {
    private String businessData;
    /**
     * Boxed Byte, so leaving it unset yields null rather than zero.
     */
    private Byte businessVariableFillFlag;
    private Long formId;
    private Long formValueId;

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public void setBusinessVariableFillFlag(Byte businessVariableFillFlag) {
        this.businessVariableFillFlag = businessVariableFillFlag;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public void setFormValueId(Long formValueId) {
        this.formValueId = formValueId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
