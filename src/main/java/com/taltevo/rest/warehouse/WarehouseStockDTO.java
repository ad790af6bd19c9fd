/*
 * Describes one stock row: its own id, the material by id and name, the warehouse id, a Long
 * amount and a BigDecimal reference price. Each field has a getter only, so a new instance returns
 * null from every getter. toString serializes the object through StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

import java.math.BigDecimal;

public class WarehouseStockDTO {
    private Long amount;
    private Long id;
    private Long materialId;
    private String materialName;
    private BigDecimal referencePrice;
    private Long warehouseId;

    public Long getAmount() {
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

    public BigDecimal getReferencePrice() {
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
