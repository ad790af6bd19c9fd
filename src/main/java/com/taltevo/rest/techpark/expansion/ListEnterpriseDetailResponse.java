/*
 * Wraps the enterprise detail list, with toString giving the JSON form.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListEnterpriseDetailResponse {
    private List<Object> details;

    /**
     * The list is typed List<Object>, so readers have to cast each element. The stored list is
     * returned directly rather than copied.
     */
    public List<Object> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
