/*
 * Read-only holder of one material inventory privilege flag byte, which is boxed and null when
 * absent.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class CheckWarehouseAvailableResponse {
    private Byte materialInventoryPrivilegeFlag;

    public Byte getMaterialInventoryPrivilegeFlag() {
        return materialInventoryPrivilegeFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
