/*
 * Request for activity categories. It is scoped by an optional parent category id and an Integer
 * namespace, both write-only, and toString gives the JSON form.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.util.StringHelper;

public class ListActivityCategoryCommand {
    private Long categoryId;
    private Integer namespaceId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
