/*
 * Carries one Integer namespace id, set through its setter and read back only by toString via
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.namespace;

import com.taltevo.util.StringHelper;

public class GetNamespaceDetailCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
