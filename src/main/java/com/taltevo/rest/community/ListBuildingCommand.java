/*
 * Building listing request scoped by community and namespace, with a page anchor. pageAnchor alone
 * has both a getter and a setter, while communityId and namespaceId can only be set.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;

public class ListBuildingCommand {
    private Long communityId;
    /**
     * This is an Integer here, whereas FindContractCommand and GetDurationParamCommand hold
     * namespaceId as a Long.
     */
    private Integer namespaceId;
    private Long pageAnchor;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
