/*
 * Request for topic query filters, selected by a filter-type string and a scene token. Both are
 * write-only, and toString gives the JSON form.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.util.StringHelper;

public class GetTopicQueryFilterCommand {
    private String filterType;
    private String sceneToken;

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
