/*
 * Setter-only request that carries a device identifier, an id number, a phone number, a pusher
 * identifier and a namespace id. The identifiers are plain Strings that get no format checks.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.util.StringHelper;

public class DingzhiRongjiangGetUserAuthInfoCommand {
    private String deviceIdentifier;
    private String idNumber;
    /**
     * namespaceId is a Long here but an Integer in DingzhiRongjiangListProjectIntroductionCommand.
     */
    private Long namespaceId;
    private String phoneNumber;
    private String pusherIdentify;

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPusherIdentify(String pusherIdentify) {
        this.pusherIdentify = pusherIdentify;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
