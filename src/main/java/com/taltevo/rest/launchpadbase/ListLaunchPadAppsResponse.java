/*
 * Wraps a list of AppDTO with a getter only. getApps returns null if the list was never filled.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListLaunchPadAppsResponse {
    private List<AppDTO> apps;

    public List<AppDTO> getApps() {
        return apps;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
