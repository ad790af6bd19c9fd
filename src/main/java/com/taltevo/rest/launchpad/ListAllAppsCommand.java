/*
 * Requests the full app list for a group within an AppContext. Both fields can only be set, and
 * they appear only through toString.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.util.StringHelper;

public class ListAllAppsCommand {
    private AppContext context;
    private Long groupId;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
