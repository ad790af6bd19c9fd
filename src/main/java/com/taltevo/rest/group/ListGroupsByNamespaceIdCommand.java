/*
 * Queries for groups within a namespace, narrowed by category, club type, community, keywords and
 * a private flag, and paged by pageAnchor. Only pageAnchor has both a getter and a setter. That
 * lets a caller read the current anchor before replacing it with a response's nextPageAnchor. The
 * other filters are set-only, so inside the class they are read only by toString through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ListGroupsByNamespaceIdCommand {
    private Long categoryId;
    private Byte clubType;
    private Long communityId;
    private String keywords;
    private Integer namespaceId;
    private Long pageAnchor;
    private Byte privateFlag;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setClubType(Byte clubType) {
        this.clubType = clubType;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
