/*
 * Write-only holder for a product's id, name, amount, price, warehouse id and a material source
 * type byte. Each field has only a setter, so within this class the values are read back only by
 * toString, which hands the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class ProductInfo {
    private Byte materialSourceType;
    private Integer productAmount;
    private Long productId;
    private String productName;
    private Long productPrice;
    private Long warehouseId;

    public void setMaterialSourceType(Byte materialSourceType) {
        this.materialSourceType = materialSourceType;
    }

    public void setProductAmount(Integer productAmount) {
        this.productAmount = productAmount;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(Long productPrice) {
        this.productPrice = productPrice;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
