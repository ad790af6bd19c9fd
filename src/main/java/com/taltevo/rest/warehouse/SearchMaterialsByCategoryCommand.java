/*
 * Holds the filters and paging for a material search. The filters are category, community,
 * organization, warehouse, a material name and a namespace, and pageAnchor with pageSize control
 * paging. Values go in through setters, and only id has a getter. toString serializes the whole
 * object through StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class SearchMaterialsByCategoryCommand {
    private Long categoryId;
    private Long communityId;
    private Long id;
    private String materialName;
    private Integer namespaceId;
    private Long organizationId;
    /**
     * A Long anchor, the same type as the nextPageAnchor that SearchMaterialsByCategoryResponse
     * returns.
     */
    private Long pageAnchor;
    private Integer pageSize;
    private Long warehouseId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    /**
     * No setter assigns id in this class, so getId on a fresh instance returns null.
     */
    public Long getId() {
        return id;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
