/*
 * Describes a material as held in a warehouse: its name, the warehouse name, the supplier, the
 * in-stock price as a Double and the amount as a String. All five fields can only be read and are
 * null on a fresh instance.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class WarehouseMaterialDTO {
    private Double inStockPrice;
    private String name;
    private String stockAmount;
    private String supplierName;
    private String warehouseName;

    public Double getInStockPrice() {
        return inStockPrice;
    }

    public String getName() {
        return name;
    }

    public String getStockAmount() {
        return stockAmount;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
