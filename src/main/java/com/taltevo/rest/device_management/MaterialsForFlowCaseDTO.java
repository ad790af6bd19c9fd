/*
 * Describes one material line tied to a flow case: category, material and warehouse, each given as
 * an id and a name, plus a type number, a requested count and a stock count. Every field has both
 * a getter and a setter. The same class appears in DeviceManagementRepairTaskMaterialData and in
 * RequestMaterialsForFlowCaseCommand.
 */
package com.taltevo.rest.device_management;

import com.taltevo.util.StringHelper;

public class MaterialsForFlowCaseDTO {
    private Long categoryId;
    private String categoryName;
    private Long materialId;
    private String materialName;
    /**
     * requestNum and stock are separate Long values that the class never compares, so a request
     * larger than stock is not rejected here.
     */
    private Long requestNum;
    private Long stock;
    private String typeNo;
    private Long warehouseId;
    private String warehouseName;

    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * Setters store values without checks, and null is accepted for every field.
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public Long getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(Long requestNum) {
        this.requestNum = requestNum;
    }

    public Long getStock() {
        return stock;
    }

    public void setStock(Long stock) {
        this.stock = stock;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
