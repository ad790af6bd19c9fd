package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class PmTaskOrderDetailDTO {
    private String productAmount;
    private Long productId;
    private Integer productName;
    private String productPrice;
    private Long warehouseId;

    public String getProductAmount() {
        return productAmount;
    }

    public Long getProductId() {
        return productId;
    }

    public Integer getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
