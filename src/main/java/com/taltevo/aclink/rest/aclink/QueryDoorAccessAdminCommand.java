/*
 * Holds set-only parameters for a paged door query: door type, owner id and type, page anchor,
 * page size and a search string. There are no getters.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class QueryDoorAccessAdminCommand {
    private Byte doorType;
    private Long ownerId;
    private Byte ownerType;
    private Long pageAnchor;
    /**
     * Integer rather than int, like the boxed fields beside it, so any value that is never set
     * stays null.
     */
    private Integer pageSize;
    private String search;

    public void setDoorType(Byte doorType) {
        this.doorType = doorType;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
