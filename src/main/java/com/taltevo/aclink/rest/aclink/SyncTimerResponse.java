/*
 * Holds a read-only list of DoorMessage outputs. toString hands this object to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SyncTimerResponse {
    private List<DoorMessage> outputs;

    public List<DoorMessage> getOutputs() {
        return outputs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
