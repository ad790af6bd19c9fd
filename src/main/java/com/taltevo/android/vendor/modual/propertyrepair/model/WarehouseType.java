/*
 * Holds one material row of a repair's material list: its ids, the warehouse it comes from, the
 * stock amount, the reference price, the count used and a chosen flag. WarehousesAdapter ticks a
 * stock row when a WarehouseType in its chosen list has the same materialId.
 * FindMaterialStockByMaterialIdRequest carries one of these on the request.
 */
package com.taltevo.android.vendor.modual.propertyrepair.model;

import java.math.BigDecimal;

/**
 * A material picked from a warehouse for a repair: its stock (amount), reference price and the count used (productAmount).
 */
public class WarehouseType {
    private Long id;
    /**
     * Key matched against stock items; a null value never matches in WarehousesAdapter.
     */
    private Long materialId;
    private boolean choosen;
    private String name;
    /**
     * Primitive, so it reads 0 when never set, unlike the boxed id fields, which stay null.
     */
    private long wareHouseId;
    private Long amount;
    private BigDecimal referencePrice;
    private Integer productAmount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getWareHouseId() {
        return wareHouseId;
    }

    public void setWareHouseId(long wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public BigDecimal getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(BigDecimal referencePrice) {
        this.referencePrice = referencePrice;
    }

    public Integer getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(Integer productAmount) {
        this.productAmount = productAmount;
    }
}
