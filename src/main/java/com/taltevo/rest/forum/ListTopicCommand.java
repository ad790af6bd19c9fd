/*
 * Collects topic-list filters: community, forum and namespace ids, Byte codes for content type,
 * filter type, visibility scope, mobile client flag and needTemporary, a scene token, excluded
 * category ids and a page anchor. All fields are write-only except pageAnchor, which alone has a
 * getter, so it is the one value that can be read back from a built command.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListTopicCommand {
    private Long communityId;
    private Byte contentType;
    /**
     * Kept as the caller's list reference; mutating that list afterwards changes the command.
     */
    private List<Long> excludeCategories;
    private Byte filterType;
    private Long forumId;
    private Byte mobileClientFlag;
    /**
     * Long here, while ListForumServiceTypesCommand uses Integer for namespaceId.
     */
    private Long namespaceId;
    private Byte needTemporary;
    private Long pageAnchor;
    private String sceneToken;
    private Byte visibilityScope;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    public void setExcludeCategories(List<Long> excludeCategories) {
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

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setNeedTemporary(Byte needTemporary) {
        this.needTemporary = needTemporary;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setVisibilityScope(Byte visibilityScope) {
        this.visibilityScope = visibilityScope;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
