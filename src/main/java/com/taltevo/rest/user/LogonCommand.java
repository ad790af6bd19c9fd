/*
 * Logon request carrying user and device identifiers, namespace, region and password; only the
 * user identifier and region code can be read back, so the password, namespace and device id stay
 * write-only.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class LogonCommand {
    private String deviceIdentifier;
    private Integer namespaceId;
    private String password;
    /**
     * An Integer here but a String in GetUserRegisterSettingCommand and ResetPasswordCommand, so
     * values must be converted when they move between these commands.
     */
    private Integer regionCode;
    private String userIdentifier;

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
