/*
 * Holds one page of ActivityDTO entries and a nextPageAnchor. Both are read-only and may be null.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListActivitiesReponse {
    private List<ActivityDTO> activities;
    private Long nextPageAnchor;

    public List<ActivityDTO> getActivities() {
        return activities;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
