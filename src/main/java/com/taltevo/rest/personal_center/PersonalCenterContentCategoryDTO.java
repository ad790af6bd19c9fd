/*
 * Read-only pair of a category name and its router string, with toString delegating to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;

public class PersonalCenterContentCategoryDTO {
    private String categoryName;
    private String categoryRouter;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryRouter() {
        return categoryRouter;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
