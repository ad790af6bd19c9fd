/*
 * Returns the activity categories as a list of CategoryDTO from the category package, read through
 * a getter and possibly null.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.category.CategoryDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListActivityCategoriesResponse {
    private List<CategoryDTO> activityCategories;

    public List<CategoryDTO> getActivityCategories() {
        return activityCategories;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
