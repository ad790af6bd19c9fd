/*
 * Returns an application name and an apply time, the latter as a plain String rather than a date
 * type, both read-only here.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class GetPreviewInfoResponse {
    private String applicationName;
    private String applyTime;

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
