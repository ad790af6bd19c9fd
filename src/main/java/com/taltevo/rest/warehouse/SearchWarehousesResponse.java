/*
 * Returns found warehouses as a List of WarehouseDTO, the same type
 * FindWarehouseAndMaterialResponse uses. The list is null on a fresh instance.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchWarehousesResponse {
    private List<WarehouseDTO> warehouseDTOs;

    public List<WarehouseDTO> getWarehouseDTOs() {
        return warehouseDTOs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
