/*
 * Set-only app id and namespace id; toString, through StringHelper.toJsonString, is their only
 * reader in this class.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class GetMaterialSourceTypeCommand {
    private Long appId;
    private Integer namespaceId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
