/*
 * Exposes a display name and a Long storey through getters only; the class has no setter or
 * constructor that assigns either field.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorLinglingAuthStoreyInfo {
    private String displayName;
    private Long storey;

    public String getDisplayName() {
        return displayName;
    }

    public Long getStorey() {
        return storey;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
