/*
 * Payload holding a map from Byte keys to Byte flag values. The getter hands out the stored map
 * reference itself, which is null until something assigns it.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.Map;

public class GetTabTaskFlagResponse {
    private Map<Byte,Byte> tabTaskFlag;

    public Map<Byte,Byte> getTabTaskFlag() {
        return tabTaskFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
