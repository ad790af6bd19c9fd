package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchGeneralFormValuesResponse {
    private List<Object> formValues;

    public List<Object> getFormValues() {
        return formValues;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
