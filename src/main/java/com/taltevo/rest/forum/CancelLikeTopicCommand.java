/*
 * Identifies the forum and topic whose like is withdrawn; same two setter-only fields as
 * LikeTopicCommand.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class CancelLikeTopicCommand {
    private Long forumId;
    private Long topicId;

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
