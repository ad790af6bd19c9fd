/*
 * Identifies a post by forum id and topic id. Both are read-only through getters and are null
 * until populated.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

public class PostDetailActionData {
    private Long forumId;
    private Long topicId;

    public Long getForumId() {
        return forumId;
    }

    public Long getTopicId() {
        return topicId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
