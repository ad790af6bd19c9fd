package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class GetTopicCommand {
    private String entrancePrivilege;
    private Long forumId;
    private String option;
    private Long topicId;

    public void setEntrancePrivilege(String entrancePrivilege) {
        this.entrancePrivilege = entrancePrivilege;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
