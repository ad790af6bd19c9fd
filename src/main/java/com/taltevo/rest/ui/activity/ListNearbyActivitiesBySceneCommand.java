/*
 * Scene-scoped query for nearby activities. It carries a scene token, a category and a separate
 * content category, a byte scope, a tag and a page anchor. Only pageAnchor can be read back; every
 * other field is write-only.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.util.StringHelper;

public class ListNearbyActivitiesBySceneCommand {
    private String sceneToken;

    private Long categoryId;
    /**
     * Kept apart from categoryId; ListOfficialActivitiesBySceneCommand has no counterpart to it.
     */
    private Long contentCategoryId;
    private Long pageAnchor;
    /**
     * A raw byte. ActivityLocationScope uses the same codes, 0 NEARBY and 1 SAME_CITY, but nothing
     * here ties the two together.
     */
    private Byte scope;
    private String tag;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setContentCategoryId(Long contentCategoryId) {
        this.contentCategoryId = contentCategoryId;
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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
