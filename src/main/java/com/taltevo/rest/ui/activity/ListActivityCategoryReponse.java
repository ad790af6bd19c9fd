/*
 * Wraps a list of ActivityCategoryDTO entries, with toString giving the JSON form.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListActivityCategoryReponse {
    private List<ActivityCategoryDTO> activityCategoryList;

    /**
     * Returns the stored list itself rather than a copy, and returns null if it was never filled.
     */
    public List<ActivityCategoryDTO> getActivityCategoryList() {
        return activityCategoryList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
