package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class SearchMaterialsByCategoryCommand {
    private Long categoryId;
    private String materialName;
    private Integer namespaceId;
    private Long pageAnchor;
    private Integer pageSize;
    private Long warehouseId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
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
