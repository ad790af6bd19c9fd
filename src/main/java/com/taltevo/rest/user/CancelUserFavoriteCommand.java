/*
 * Request for cancelling a favorite, identified by targetId and targetType, the only two fields
 * with getters as well as setters. Alongside them it carries a broad set of write-only scope and
 * filter fields: community, forum, topic and category ids, several byte flags, scope strings and a
 * page anchor. toString renders the whole object through StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CancelUserFavoriteCommand {
    private Long categoryId;
    private Long communityId;
    private Long contentCategoryId;
    /**
     * excludeCategories is List<Object>, so element types go unchecked at compile time, and the
     * setter keeps the caller's list reference, so later changes to that list show here.
     */
    private List<Object> excludeCategories;
    private Byte filterType;
    private Long forumId;
    private Byte mobileClientFlag;
    private Byte moduleType;
    /**
     * namespaceId is a Long here, while CreateIdentifierCommand and
     * FetchPastToRecentMessageCommand hold namespaceId as an Integer.
     */
    private Long namespaceId;
    /**
     * needTemporary is a String rather than a flag type, so nothing here limits the values it
     * accepts.
     */
    private String needTemporary;
    private Long pageAnchor;
    private String sceneToken;
    private String scope;
    private String tag;
    private Long targetId;
    private String targetType;
    private Long topicId;
    private String visibilityScope;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContentCategoryId(Long contentCategoryId) {
        this.contentCategoryId = contentCategoryId;
    }

    public void setExcludeCategories(List<Object> excludeCategories) {
        this.excludeCategories = excludeCategories;
    }

    public void setFilterType(Byte filterType) {
        this.filterType = filterType;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setMobileClientFlag(Byte mobileClientFlag) {
        this.mobileClientFlag = mobileClientFlag;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setNeedTemporary(String needTemporary) {
        this.needTemporary = needTemporary;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public void setVisibilityScope(String visibilityScope) {
        this.visibilityScope = visibilityScope;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
