/*
 * Returns a single Byte requiredFlag, read through its getter and never assigned within the class.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.util.StringHelper;

public class GetHotTagRequiredFlagResponse {
    private Byte requiredFlag;

    public Byte getRequiredFlag() {
        return requiredFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
