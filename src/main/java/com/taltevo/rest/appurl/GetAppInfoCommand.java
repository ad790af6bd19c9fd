/*
 * Requests app info for a namespace and an OS type. namespaceId is an Integer and osType is a Byte
 * code; both are set-only and null by default.
 */
package com.taltevo.rest.appurl;

import com.taltevo.util.StringHelper;

public class GetAppInfoCommand {
    private Integer namespaceId;
    private Byte osType;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOsType(Byte osType) {
        this.osType = osType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
