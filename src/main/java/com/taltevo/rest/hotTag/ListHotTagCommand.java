/*
 * Queries hot tags, scoped by namespace, organization, owner id and type, app, module id and type,
 * category, scene token and user, with a filter type, a service type and a page size. Every field
 * is set-only, so the class reads them only in toString through StringHelper.toJsonString.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.util.StringHelper;

public class ListHotTagCommand {
    private Long appId;
    private Long categoryId;
    private Byte filterType;
    private Long moduleId;
    private Byte moduleType;
    private Integer namespaceId;
    private Long organizationId;
    private Long ownerId;
    private Byte ownerType;
    /**
     * The sole paging input; unlike the group list commands, this command has no anchor field.
     */
    private Integer pageSize;
    private String sceneToken;
    /**
     * A String, so a HotTagServiceType constant can be passed in through getCode; e.g. TOPIC gives
     * "topic".
     */
    private String serviceType;
    private Long userId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setFilterType(Byte filterType) {
        this.filterType = filterType;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
