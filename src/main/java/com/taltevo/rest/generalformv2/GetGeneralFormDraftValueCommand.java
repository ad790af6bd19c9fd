/*
 * Request that names a form by formId, with a raw business data string and a fill flag. It has
 * setters but no getters, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class GetGeneralFormDraftValueCommand {
    private String businessData;
    private Byte businessVariableFillFlag;
    private Long formId;

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public void setBusinessVariableFillFlag(Byte businessVariableFillFlag) {
        this.businessVariableFillFlag = businessVariableFillFlag;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
