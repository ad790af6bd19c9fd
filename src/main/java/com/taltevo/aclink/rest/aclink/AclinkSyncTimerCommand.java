/*
 * Carries a hardware id and a Long current time. Both can be set but neither has a getter, and
 * toString renders the object through StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkSyncTimerCommand {
    private Long currentTime;
    private String hardwareId;

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
