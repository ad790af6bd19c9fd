/*
 * Sends a list of group origin ids under an AppContext. Both fields can only be set.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.util.StringHelper;
import java.util.List;

public class UpdateUserItemGroupOrdersCommand {
    private AppContext context;
    /**
     * The list is stored by reference, keeping exactly the element order and any duplicates the
     * caller built.
     */
    private List<Long> groupOriginIds;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setGroupOriginIds(List<Long> groupOriginIds) {
        this.groupOriginIds = groupOriginIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
