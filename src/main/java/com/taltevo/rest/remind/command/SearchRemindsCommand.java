/*
 * Carries the inputs for a reminder search: owner and target ids, keyword text, and paging values
 * (anchor and size), all as nullable boxed types set through setters. Its only readable output is
 * toString, which hands the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class SearchRemindsCommand {
    private Long ownerId;
    private Long pageAnchor;
    private Long pageSize;
    private String remindKeyWords;
    private Long targetId;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public void setRemindKeyWords(String remindKeyWords) {
        this.remindKeyWords = remindKeyWords;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
