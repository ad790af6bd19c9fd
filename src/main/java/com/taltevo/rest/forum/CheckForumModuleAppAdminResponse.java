/*
 * Carries a single Byte flag as the result of an admin check, null until populated.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class CheckForumModuleAppAdminResponse {
    private Byte flag;

    public Byte getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
