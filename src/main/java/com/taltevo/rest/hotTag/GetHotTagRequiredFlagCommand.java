/*
 * Asks whether hot tags are required, scoped by namespace, category, module type and a service
 * type. serviceType is a String of the same type as HotTagServiceType codes, so a value such as
 * POLL.getCode() can be passed. All fields are set-only and read only by toString.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.util.StringHelper;

public class GetHotTagRequiredFlagCommand {
    private Long categoryId;
    private Byte moduleType;
    private Integer namespaceId;
    private String serviceType;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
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
