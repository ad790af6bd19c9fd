/*
 * Holds the filters for a stock search: a warehouse, a community, an owner given by id and type, a
 * name string, a namespace and a pageAnchor for paging. Unlike SearchMaterialsByCategoryCommand,
 * it has no page size field. Fields are set only through setters and stay null otherwise. toString
 * serializes the object through StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class SearchWarehouseStocksCommand {
    private Long communityId;
    private String name;
    private Integer namespaceId;
    private Long ownerId;
    private String ownerType;
    private Long pageAnchor;
    private Long warehouseId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
