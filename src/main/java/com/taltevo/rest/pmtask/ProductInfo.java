package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class ProductInfo {
    private Byte materialSourceType;
    private Integer productAmount;
    private String productName;
    private Long productPrice;

    public void setMaterialSourceType(Byte materialSourceType) {
        this.materialSourceType = materialSourceType;
    }

    public void setProductAmount(Integer productAmount) {
        this.productAmount = productAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(Long productPrice) {
        this.productPrice = productPrice;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
