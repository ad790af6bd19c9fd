/*
 * Holds a warehouse search request: namespace, owner id and type, community and a paging anchor.
 * Each field can only be written through its setter and is null when unset. toString serializes
 * the object through StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class SearchWarehousesCommand {
    private Integer namespaceId;
    private Long ownerId;
    private String ownerType;
    private Long pageAnchor;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * Declared after toString, yet it is an instance field like the rest, set through
     * setCommunityId below.
     */
    private Long communityId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
