/*
 * Immutable pair of topic id and forum id, set in the constructor and only read through getters.
 */
package com.taltevo.android.forum;

public class DeleteForumTopicEvent {

    private long topicId;
    private long forumId;

    public DeleteForumTopicEvent(long topicId, long forumId) {
        this.topicId = topicId;
        this.forumId = forumId;
    }

    public long getForumId() {
        return forumId;
    }

    public long getTopicId() {
        return topicId;
    }
}
