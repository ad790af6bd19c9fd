/*
 * A paged query for broadcasts belonging to an owner, identified by a Long id and a String type.
 * pageAnchor and pageSize are the paging inputs. ListBroadcastsResponse returns a nextPageAnchor
 * of the same Long type. All fields are set-only.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ListBroadcastsCommand {
    private Long ownerId;
    private String ownerType;
    private Long pageAnchor;
    private Integer pageSize;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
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
