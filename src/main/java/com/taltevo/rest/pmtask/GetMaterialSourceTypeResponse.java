/*
 * Read-only holder of one materialSourceType byte, rendered by toString through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class GetMaterialSourceTypeResponse {
    private Byte materialSourceType;

    public Byte getMaterialSourceType() {
        return materialSourceType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
