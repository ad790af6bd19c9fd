/*
 * One page of official activities. It holds the ActivityDTO list and a nextPageAnchor, and both
 * are read-only.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListOfficialActivitiesBySceneReponse {
    private List<ActivityDTO> activities;
    private Long nextPageAnchor;

    public List<ActivityDTO> getActivities() {
        return activities;
    }

    /**
     * Returned unchanged. Its name matches the pageAnchor that the request command carries.
     */
    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
