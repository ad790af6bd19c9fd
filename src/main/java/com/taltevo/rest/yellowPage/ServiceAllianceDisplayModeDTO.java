/*
 * Carries only a Byte display mode code, which ServiceAllianceCategoryDisplayMode.fromCode
 * decodes; the value is null when absent.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ServiceAllianceDisplayModeDTO {
    private Byte displayMode;

    public Byte getDisplayMode() {
        return displayMode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
