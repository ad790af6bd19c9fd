/*
 * Returns one URL string to the caller through a getter. No setter or constructor exists, so the
 * field can only be filled by reflection; otherwise getUrl returns null.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class GetAdjustRuleUrlResponse {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
