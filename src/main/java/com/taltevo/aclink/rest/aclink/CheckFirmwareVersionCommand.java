/*
 * Holds the inputs for a firmware version check, a door id and two version strings, each set on
 * its own and passed whole to CheckFirmwareVersionRequest.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class CheckFirmwareVersionCommand {
    private String bleVer;
    private Long doorId;
    private String wifiVer;

    public void setBleVer(String bleVer) {
        this.bleVer = bleVer;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setWifiVer(String wifiVer) {
        this.wifiVer = wifiVer;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
