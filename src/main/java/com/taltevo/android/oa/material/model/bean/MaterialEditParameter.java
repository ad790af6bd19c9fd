package com.taltevo.android.oa.material.model.bean;

/**
 * Which material of which warehouse the material edit panel opens; handed over as JSON.
 */
public class MaterialEditParameter {
    private Long materialId;
    private Long wareHouseId;

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public Long getWareHouseId() {
        return wareHouseId;
    }

    public void setWareHouseId(Long wareHouseId) {
        this.wareHouseId = wareHouseId;
    }
}
