/*
 * Read-only carrier of one product line in a task order: product id, name, amount, price and
 * warehouse id. It has getters and no setters, and toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class PmTaskOrderDetailDTO {
    private Integer productAmount;
    private Long productId;
    private String productName;
    private Long productPrice;
    private Long warehouseId;

    public Integer getProductAmount() {
        return productAmount;
    }

    public Long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductPrice() {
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
