package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

/**
 * A read-only server id and IP address string with no setters. toString hands the object to
 * StringHelper.toJsonString.
 */
public class AclinkServerDTO {
    private Long id;
    private String ipAddress;

    public Long getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
