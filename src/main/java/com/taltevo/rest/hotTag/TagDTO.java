/*
 * Describes one tag by name, namespace and service type. name can be read and written. The other
 * two can only be set, and they surface only through toString.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.util.StringHelper;

public class TagDTO {
    private String name;
    /**
     * namespaceId is an Integer here, unlike the Long in SearchTagCommand.
     */
    private Integer namespaceId;
    private String serviceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
