/*
 * Carries one material id with a getter and a setter; toString, declared before the field, passes
 * the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class FindMeterialStockCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long materialId;

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }
}
