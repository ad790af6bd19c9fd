/*
 * Describes a stock entry for one material. It holds the target warehouse, an earlier warehouse
 * id, the amount, the in-stock price, the supplier, and the owner and organization scope. All
 * eleven fields can only be written, through setters. toString renders the object through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class MaterialInventoryCommand {
    private Long communityId;
    /**
     * BigDecimal keeps the price exact, so 0.10 plus 0.20 gives 0.30. WarehouseMaterialDTO, by
     * contrast, reports inStockPrice as a Double.
     */
    private BigDecimal inStockPrice;
    private Long materialId;
    private Integer namespaceId;
    /**
     * Held alongside warehouseId, so one command can carry two warehouse ids at once.
     */
    private Long oldWarehouseId;
    private Long orgId;
    private Long ownerId;
    private String ownerType;
    /**
     * A whole-number Long amount, whereas WarehouseMaterialDTO returns stockAmount as a String.
     */
    private Long stockAmount;
    private String supplierName;
    private Long warehouseId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setInStockPrice(BigDecimal inStockPrice) {
        this.inStockPrice = inStockPrice;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOldWarehouseId(Long oldWarehouseId) {
        this.oldWarehouseId = oldWarehouseId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setStockAmount(Long stockAmount) {
        this.stockAmount = stockAmount;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
