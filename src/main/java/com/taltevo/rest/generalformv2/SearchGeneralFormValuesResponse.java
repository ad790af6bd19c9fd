/*
 * Returns matching form values as a list of string-keyed maps, so no typed class fixes the keys of
 * each row.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;
import java.util.Map;

public class SearchGeneralFormValuesResponse {
    private List<Map<String,Object>> formValues;

    public List<Map<String,Object>> getFormValues() {
        return formValues;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
