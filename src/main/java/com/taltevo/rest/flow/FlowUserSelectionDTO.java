/*
 * Read-only user selection entry with an id, a name and an avatar url; selectType is a byte that
 * FlowUserSelectionType.fromCode decodes, for example 2 to DEPARTMENT.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowUserSelectionDTO {
    private String avatarUrl;
    private Long id;
    private Byte selectType;
    private String selectionName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Long getId() {
        return id;
    }

    public Byte getSelectType() {
        return selectType;
    }

    public String getSelectionName() {
        return selectionName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
