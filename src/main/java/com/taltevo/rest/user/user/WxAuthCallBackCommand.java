/*
 * Request carrying an app id, a code string, a device identifier, a namespace id and a pusher
 * identify string, each of which can only be set. appId is a String here, unlike the Long appId in
 * UpdateShakeOpenDoorCommand. toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class WxAuthCallBackCommand {
    private String appId;
    private String code;
    private String deviceIdentifier;
    private Integer namespaceId;
    private String pusherIdentify;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCode(String code) {
        this.code = code;
    }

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
