/*
 * A paged query for group posts by club type. pageAnchor also has a getter, so the current anchor
 * can be read back before it is advanced.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ListUserGroupPostCommand {
    private Byte clubType;
    private Long pageAnchor;

    public void setClubType(Byte clubType) {
        this.clubType = clubType;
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
