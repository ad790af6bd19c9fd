/*
 * Pairs a service type string with a service URI; both are read-only here, with no setters, and
 * null until filled.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class ForumServiceTypeDTO {
    private String serviceType;
    private String serviceUri;

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceUri() {
        return serviceUri;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
