/*
 * Paged enterprise search request made of a keyword, community and namespace ids, a page anchor
 * and a page size. keyword and pageAnchor can be read back as well as set, while the other fields
 * can only be set. toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.userauth;

import com.taltevo.util.StringHelper;

public class UserAuthSearchEnterpriseCommand {
    private Long communityId;
    private String keyword;
    private Integer namespaceId;
    /**
     * An anchor rather than a page number; it has the same Long type as
     * SearchEnterpriseResponse.nextPageAnchor and is null when unset.
     */
    private Long pageAnchor;
    private Integer pageSize;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
