/*
 * Read-only answer to an admin check, holding one byte, isAdmin. Its values are not defined here.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class CheckContactAdminResponse {
    private Byte isAdmin;

    public Byte getIsAdmin() {
        return isAdmin;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
