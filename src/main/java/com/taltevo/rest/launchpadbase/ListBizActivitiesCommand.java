/*
 * Carries a namespace id and a page size, both Integers with no getters. Values never set stay
 * null rather than zero.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class ListBizActivitiesCommand {
    private Integer namespaceId;
    private Integer pageSize;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
