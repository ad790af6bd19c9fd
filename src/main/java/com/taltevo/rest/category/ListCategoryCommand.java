/*
 * Request parameters for listing categories: a namespace id and an optional parent id. Both are
 * set through setters, and toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.category;

import com.taltevo.util.StringHelper;

public class ListCategoryCommand {
    private Integer namespaceId;
    private Long parentId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
