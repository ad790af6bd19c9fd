/*
 * Returns a single URL through a getter only. With no setter or constructor, the field can only be
 * filled by reflection; otherwise it reads as null.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class GetUserPunchRuleInfoUrlResponse {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
