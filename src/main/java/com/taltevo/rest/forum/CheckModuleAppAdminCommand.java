/*
 * Supplies a category, the caller's current organization and a module type for an admin check;
 * moduleType is a Byte, the type ForumModuleType.fromCode accepts, which maps 0 to 4 and returns
 * null otherwise.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class CheckModuleAppAdminCommand {
    private Long categoryId;
    private Long currentOrgId;
    private Byte moduleType;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentOrgId(Long currentOrgId) {
        this.currentOrgId = currentOrgId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
