/*
 * Write-only request for a keyword search within a scene, narrowed by community, content type,
 * layout and page type, and paged by an anchor and a page size. Only setters are declared, so each
 * field stays null until its setter runs, and toString renders the whole object through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class SearchContentsBySceneCommand {
    private Long communityId;
    private String contentType;
    private String keyword;
    private Long layoutId;
    private Long pageAnchor;
    private Integer pageSize;
    private Byte pageType;
    private String sceneToken;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageType(Byte pageType) {
        this.pageType = pageType;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
