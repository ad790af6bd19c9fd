/*
 * Holds set-only parameters: an auth id, an auth id sort string, an id, a namespace id, a page
 * anchor, a page size and a user id.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SetTopKeyListCommand {
    private Long authId;
    /**
     * A plain String, so this class does not parse or check whatever ordering it encodes.
     */
    private String authIdSortStr;
    private Long id;
    /**
     * namespaceId is an Integer here, while SyncFailedFacialAuthCommand declares its namespaceId
     * as a Long, so convert the value when copying between them.
     */
    private Integer namespaceId;
    private Long pageAnchor;
    private Integer pageSize;
    private Long userId;

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public void setAuthIdSortStr(String authIdSortStr) {
        this.authIdSortStr = authIdSortStr;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
