/*
 * Edits a member's entry in a group, identified by groupId and memberId, and sets a new member
 * nickname. It also takes name, avatar, description, category and tag fields of the same kinds
 * UpdateGroupCommand takes. All fields are set-only, and the class reads them only through
 * toString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class UpdateGroupMemberCommand {
    private String avatar;
    private Long categoryId;
    private String description;
    private Long groupId;
    private Long memberId;
    private String memberNickName;
    private String name;
    private String tag;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
