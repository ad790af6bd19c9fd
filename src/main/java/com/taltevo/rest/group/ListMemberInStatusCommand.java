/*
 * Queries a group's members filtered by a status byte and a keyword, with a Byte includeCreator
 * switch. Paging uses pageAnchor, which is the only field that also has a getter.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ListMemberInStatusCommand {
    private Long groupId;
    private Byte includeCreator;
    private String keyword;
    private Long pageAnchor;
    /**
     * A Byte of the same type as GroupMemberStatus codes, so GroupMemberStatus.fromCode can map it
     * back to a constant.
     */
    private Byte status;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setIncludeCreator(Byte includeCreator) {
        this.includeCreator = includeCreator;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
