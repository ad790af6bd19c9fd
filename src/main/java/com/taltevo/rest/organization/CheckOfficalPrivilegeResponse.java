/*
 * Holds one nullable Byte, officialFlag, readable through its getter. Nothing here maps its
 * values.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class CheckOfficalPrivilegeResponse {
    private Byte officialFlag;

    public Byte getOfficialFlag() {
        return officialFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
