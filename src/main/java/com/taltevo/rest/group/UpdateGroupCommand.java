/*
 * Changes a group's profile and settings: name, avatar, description and its type, category, tag,
 * phone number, join and tourist-post policies, and a visibility scope with its id. The fields are
 * set-only, so toString, which delegates to StringHelper.toJsonString, is the class's only reader.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class UpdateGroupCommand {
    private String avatar;
    private Long categoryId;
    private String description;
    private Byte descriptionType;
    private Long groupId;
    /**
     * An Integer, matching the type of GroupJoinPolicy.getCode, e.g. 1 for FREE or 0 for
     * NEED_APPROVE.
     */
    private Integer joinPolicy;
    private String name;
    private String phoneNumber;
    private String tag;
    /**
     * An Integer, while TouristPostPolicyFlag codes are Byte, so a flag code such as HIDE's 1 must
     * be widened before it is set.
     */
    private Integer touristPostPolicy;
    private Byte visibilityScope;
    private Long visibilityScopeId;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionType(Byte descriptionType) {
        this.descriptionType = descriptionType;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setJoinPolicy(Integer joinPolicy) {
        this.joinPolicy = joinPolicy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTouristPostPolicy(Integer touristPostPolicy) {
        this.touristPostPolicy = touristPostPolicy;
    }

    public void setVisibilityScope(Byte visibilityScope) {
        this.visibilityScope = visibilityScope;
    }

    public void setVisibilityScopeId(Long visibilityScopeId) {
        this.visibilityScopeId = visibilityScopeId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
