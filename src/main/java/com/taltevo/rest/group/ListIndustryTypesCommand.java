/*
 * Requests industry types scoped by an Integer namespaceId, which is set-only and read solely
 * through toString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ListIndustryTypesCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
