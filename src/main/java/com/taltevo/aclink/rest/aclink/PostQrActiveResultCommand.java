/*
 * Holds a door id, a hardware id string and a time value as set-only request parameters. toString
 * hands this object to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class PostQrActiveResultCommand {
    private Long doorId;
    private String hardwareId;
    private Long time;

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
