/*
 * Scene-scoped news query. It carries a category, a group, a widget string, a page size and a page
 * anchor. Only pageAnchor can be read back.
 */
package com.taltevo.rest.ui.news;

import com.taltevo.util.StringHelper;

public class ListNewsBySceneCommand {
    private Long categoryId;
    private Long groupId;
    private Long pageAnchor;
    /**
     * A boxed Integer that can be left null. No minimum or maximum is enforced here.
     */
    private Integer pageSize;
    private String sceneToken;
    private String widget;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
