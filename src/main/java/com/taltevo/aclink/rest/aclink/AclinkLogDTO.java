/*
 * One read-only log entry: a byte auth type, the door name, a byte event type, a Long log time and
 * the owner's name.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkLogDTO {
    private Byte authType;
    private String doorName;
    private Byte eventType;
    private Long logTime;
    private String ownerName;

    public Byte getAuthType() {
        return authType;
    }

    public String getDoorName() {
        return doorName;
    }

    /**
     * A raw code, which AclinkLogEventType.fromCode turns into a constant, or into null for an
     * unlisted value.
     */
    public Byte getEventType() {
        return eventType;
    }

    public Long getLogTime() {
        return logTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
