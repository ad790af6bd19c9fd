/*
 * Collects the filters for a topic-by-category query: action and content categories, community,
 * forum, entity tag, publish status and paging. Callers fill it through setters, and toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class QueryTopicByCategoryCommand {
    private Long actionCategory;
    private Long communityId;
    private Long contentCategory;
    private String entityTag;
    private Long forumId;
    /**
     * The only field with both a getter and a setter, so a caller can read the current anchor
     * before replacing it.
     */
    private Long pageAnchor;
    private Integer pageSize;
    private Byte publishStatus;

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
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

    public void setPublishStatus(Byte publishStatus) {
        this.publishStatus = publishStatus;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
