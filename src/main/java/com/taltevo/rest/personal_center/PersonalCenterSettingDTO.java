/*
 * Describes one personal-center entry: a name, icon and link URLs, a group type, a showable byte
 * and an integer type. Every field except iconUrl has a setter, so the other values can be
 * adjusted after creation, while the icon cannot be changed through this class.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;

public class PersonalCenterSettingDTO {
    private Byte groupType;
    private String iconUrl;
    private String linkUrl;
    private String name;
    /**
     * showable is a Byte rather than a boolean, so it can be null as well as carry any byte value.
     */
    private Byte showable;
    /**
     * type is an Integer while groupType is a Byte; the two are set independently.
     */
    private Integer type;

    public Byte getGroupType() {
        return groupType;
    }

    public void setGroupType(Byte groupType) {
        this.groupType = groupType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Byte getShowable() {
        return showable;
    }

    public void setShowable(Byte showable) {
        this.showable = showable;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
