/*
 * Mutable data for an activity action: a category id plus five Byte settings for list style, live
 * privilege, publish privilege, scope and style. Each field has a getter and a setter. All fields
 * are boxed types, so any of them may be null.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

public class ActivityActionData {
    private Long categoryId;
    /**
     * ActivityListStyleFlag.fromCode can turn this value into a constant: 0 gives ZUOLIN_COMMON, 1
     * gives OFFICEASY_CUSTOM, and any other value, including null, gives null.
     */
    private Byte listStyle;
    private Byte livePrivilege;
    private Byte publishPrivilege;
    private Byte scope;
    private Byte style;

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Byte getListStyle() {
        return listStyle;
    }

    public void setListStyle(Byte listStyle) {
        this.listStyle = listStyle;
    }

    public Byte getLivePrivilege() {
        return livePrivilege;
    }

    public void setLivePrivilege(Byte livePrivilege) {
        this.livePrivilege = livePrivilege;
    }

    public Byte getPublishPrivilege() {
        return publishPrivilege;
    }

    public void setPublishPrivilege(Byte publishPrivilege) {
        this.publishPrivilege = publishPrivilege;
    }

    public Byte getScope() {
        return scope;
    }

    public void setScope(Byte scope) {
        this.scope = scope;
    }

    public Byte getStyle() {
        return style;
    }

    public void setStyle(Byte style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
