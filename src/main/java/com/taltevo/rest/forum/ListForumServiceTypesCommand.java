/*
 * Supplies a category id, a Byte module type and an Integer namespace for listing forum service
 * types; moduleType has the Byte type that ForumModuleType.fromCode accepts.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class ListForumServiceTypesCommand {
    private Long categoryId;
    private Byte moduleType;
    private Integer namespaceId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
