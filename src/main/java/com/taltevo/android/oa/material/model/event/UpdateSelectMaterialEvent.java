package com.taltevo.android.oa.material.model.event;

/**
 * Posted when the materials picker returns to a step: the step (type) and the warehouse and category
 * picked so far.
 */
public class UpdateSelectMaterialEvent {
    private int type;
    private Long warehouseId;
    private Long categoryId;

    public UpdateSelectMaterialEvent(int type, Long warehouseId, Long categoryId) {
        this.type = type;
        this.warehouseId = warehouseId;
        this.categoryId = categoryId;
    }

    public int getType() {
        return type;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public Long getCategoryId() {
        return categoryId;
    }
}
