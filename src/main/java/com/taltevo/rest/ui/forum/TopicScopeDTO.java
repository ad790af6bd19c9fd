/*
 * A read-only scope entry. It holds its id, parentId and leafFlag, a forum id, a display name and
 * a visible-region id with its byte type. There are no setters, and toString gives the JSON form.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.util.StringHelper;

public class TopicScopeDTO {
    private Long forumId;
    private Long id;
    private Byte leafFlag;
    private String name;
    private Long parentId;
    private Long visibleRegionId;
    /**
     * A Byte, matching the visibleRegionType field that NewTopicBySceneCommand accepts when a
     * topic is created.
     */
    private Byte visibleRegionType;

    public Long getForumId() {
        return forumId;
    }

    public Long getId() {
        return id;
    }

    public Byte getLeafFlag() {
        return leafFlag;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getVisibleRegionId() {
        return visibleRegionId;
    }

    public Byte getVisibleRegionType() {
        return visibleRegionType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
