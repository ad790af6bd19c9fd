/*
 * Holds a forwarded topic's id, forum id, subject and content URL, all exposed through getters
 * only; no setters exist, so values arrive by reflection or stay null.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class ForwardTopicDTO {
    private String contentUrl;
    private Long forumId;
    private String subject;
    private Long topicId;

    public String getContentUrl() {
        return contentUrl;
    }

    public Long getForumId() {
        return forumId;
    }

    public String getSubject() {
        return subject;
    }

    public Long getTopicId() {
        return topicId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
