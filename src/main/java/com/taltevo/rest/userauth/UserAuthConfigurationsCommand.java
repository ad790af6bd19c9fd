/*
 * Holds only a namespace id, set through its setter and boxed, so it stays null when never set.
 */
package com.taltevo.rest.userauth;

import com.taltevo.util.StringHelper;

public class UserAuthConfigurationsCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
