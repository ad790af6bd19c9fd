/*
 * Names the warehouse, within a namespace, whose categories are to be listed. Both fields can only
 * be written through setters and stay null when not set. toString passes this object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class ListCategoriesByWarehouseIdCommand {
    private Integer namespaceId;
    private Long warehouseId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
