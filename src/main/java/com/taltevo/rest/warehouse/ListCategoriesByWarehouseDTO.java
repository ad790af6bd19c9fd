/*
 * Holds one category as an id and a display name, read through getters only. Nothing in the class
 * assigns either field, so both start as null.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class ListCategoriesByWarehouseDTO {
    private Long categoryId;
    private String categoryName;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
