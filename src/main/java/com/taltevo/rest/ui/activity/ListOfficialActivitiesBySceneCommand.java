/*
 * Scene-scoped query for official activities. It carries a category, a byte scope, a tag, a scene
 * token and a page anchor. It matches ListNearbyActivitiesBySceneCommand except that it has no
 * content category id. Only pageAnchor has a getter.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.util.StringHelper;

public class ListOfficialActivitiesBySceneCommand {
    private Long categoryId;
    private Long pageAnchor;
    private Byte scope;
    private String tag;
    private String sceneToken;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setScope(Byte scope) {
        this.scope = scope;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
