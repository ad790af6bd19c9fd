/*
 * Pairs one material record with a list of warehouse records in a single result. With no setter or
 * constructor, a fresh instance returns null from both getters.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FindWarehouseAndMaterialResponse {
    private WarehouseMaterialDTO material;
    private List<WarehouseDTO> warehouseList;

    public WarehouseMaterialDTO getMaterial() {
        return material;
    }

    public List<WarehouseDTO> getWarehouseList() {
        return warehouseList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
