/*
 * Carries door, owner and server ids, a byte owner type, and a Wi-Fi SSID and password. Each field
 * has a setter but none has a getter, so inside this class only toString, through
 * StringHelper.toJsonString, returns what was set.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkMgmtCommand {
    private Long doorId;
    private Long ownerId;
    private Byte ownerType;
    private Long serverId;
    private String wifiPwd;
    private String wifiSsid;

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
