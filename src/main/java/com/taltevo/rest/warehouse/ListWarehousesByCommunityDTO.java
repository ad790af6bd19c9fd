/*
 * Describes one warehouse by id and name for a community listing. Both fields can only be read,
 * and a new instance returns null from each getter.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class ListWarehousesByCommunityDTO {
    private Long warehouseId;
    private String warehouseName;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
