package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class WarehouseStockDTO {
    private String amount;
    private Long id;
    private Long materialId;
    private String materialName;
    private String referencePrice;
    private Long warehouseId;

    public String getAmount() {
        return amount;
    }

    public Long getId() {
        return id;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
