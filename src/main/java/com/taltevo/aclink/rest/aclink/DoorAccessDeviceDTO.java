/*
 * One device entry inside DoorAccessGroupDTO: a unique string and a Byte device type, both
 * read-only.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorAccessDeviceDTO {
    private String devUnique;
    private Byte deviceType;

    public String getDevUnique() {
        return devUnique;
    }

    public Byte getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
