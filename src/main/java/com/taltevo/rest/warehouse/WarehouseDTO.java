/*
 * Describes one warehouse by id, name, owner id and owner type. Both SearchWarehousesResponse and
 * FindWarehouseAndMaterialResponse list it. Fields can only be read here and are null on a new
 * instance.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class WarehouseDTO {
    private Long id;
    private String name;
    private Long ownerId;
    private String ownerType;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
