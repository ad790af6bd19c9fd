/*
 * Identifies a topic and its forum for deletion; unlike LikeTopicCommand it also exposes getters,
 * so the ids can be read back from the command.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class DeleteTopicCommand {
    private Long forumId;
    private Long topicId;

    public Long getForumId() {
        return forumId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
