/*
 * Request holding a device identifier, a namespace id and a pusher identify string, each of which
 * can only be set; toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SystemInfoCommand {
    private String deviceIdentifier;
    /**
     * Integer, not int, so a namespace that is never set stays null.
     */
    private Integer namespaceId;
    private String pusherIdentify;

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPusherIdentify(String pusherIdentify) {
        this.pusherIdentify = pusherIdentify;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
