package com.taltevo.rest.ui.activity;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListOfficialActivitiesBySceneReponse {
    private List<Object> activities;
    private Long nextPageAnchor;

    public List<Object> getActivities() {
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
