/*
 * A read-only filter entry. It holds its id, parentId and leafFlag, a forum id, a
 * default-selection byte and an action URL, and toString gives the JSON form.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.util.StringHelper;

public class TopicFilterDTO {
    private String actionUrl;
    private Byte defaultFlag;
    private Long forumId;
    private Long id;
    private Byte leafFlag;
    /**
     * The id, parentId and leafFlag trio also appears in TopicScopeDTO. Entries refer to one
     * another through parentId rather than through nested lists.
     */
    private Long parentId;

    public String getActionUrl() {
        return actionUrl;
    }

    public Byte getDefaultFlag() {
        return defaultFlag;
    }

    public Long getForumId() {
        return forumId;
    }

    public Long getId() {
        return id;
    }

    public Byte getLeafFlag() {
        return leafFlag;
    }

    public Long getParentId() {
        return parentId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
