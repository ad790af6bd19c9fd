/*
 * Compact read-only summary of a group: id, name, description, avatar URL and private flag. It has
 * getters without setters and renders through StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GroupCardDTO {
    private String avatarUrl;
    private String description;
    private Long id;
    private String name;
    /**
     * privateFlag is a boxed Byte, so it can be null as well as carry a flag value.
     */
    private Byte privateFlag;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
