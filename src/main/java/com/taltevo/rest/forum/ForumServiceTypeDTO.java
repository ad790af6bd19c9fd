package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class ForumServiceTypeDTO {
    private Byte serviceType;
    private String serviceUri;

    public Byte getServiceType() {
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
