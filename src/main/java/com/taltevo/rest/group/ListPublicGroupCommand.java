/*
 * Queries public groups by club type for a given user id, paged by pageAnchor. All three fields
 * are set-only, so toString is their only reader inside the class.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ListPublicGroupCommand {
    private Byte clubType;
    private Long pageAnchor;
    private Long userId;

    public void setClubType(Byte clubType) {
        this.clubType = clubType;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
