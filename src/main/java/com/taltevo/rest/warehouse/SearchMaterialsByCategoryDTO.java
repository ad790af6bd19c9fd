/*
 * Describes one material hit in a category search. It names the hit's category, the material
 * itself, and its warehouse by id and name, plus a type number and a stock figure. All eight
 * fields can only be read, so a new instance returns null from each getter.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class SearchMaterialsByCategoryDTO {
    private Long categoryId;
    private String categoryName;
    private Long materialId;
    private String materialName;
    /**
     * Stock is a Long count, while WarehouseMaterialDTO holds stockAmount as a String.
     */
    private Long stock;
    private String typeNo;
    private Long warehouseId;
    private String warehouseName;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public Long getStock() {
        return stock;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
