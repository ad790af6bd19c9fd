/*
 * Request to create a group. It carries naming, avatar, description, category, community and crowd
 * ids, membership and posting policies, and visibility settings. All twenty fields are set-only
 * and nullable, and no value is validated or defaulted here, so anything left unset reaches
 * toString and the receiver as null.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class CreateGroupCommand {
    private String avatar;
    private Long categoryId;
    /**
     * clubType can take ClubType.getCode(), that is 0 for NORMAL or 1 for GUILD, but any byte is
     * accepted.
     */
    private Byte clubType;
    private Long communityId;
    private Long crowdId;
    private String description;
    /**
     * descriptionType can take DescriptionType.getCode(), 0 for TEXT or 1 for RICH_TEXT. The
     * description string itself is not checked against it.
     */
    private Byte descriptionType;
    private Byte discussionGroupType;
    /**
     * joinPolicy is an Integer, while the other policy and flag fields here are Bytes, so values
     * must be boxed to the right type when set.
     */
    private Integer joinPolicy;
    private String name;
    /**
     * namespaceId is an Integer rather than the Long used for the other ids in this class.
     */
    private Integer namespaceId;
    private String phoneNumber;
    private Byte postFlag;
    private Byte privateFlag;
    private String tag;
    /**
     * touristPostPolicy is a Byte here, but GroupDTO holds touristPostPolicy as an Integer, so
     * copying between them needs a conversion.
     */
    private Byte touristPostPolicy;
    /**
     * visibilityScope and visibilityScopeId form a pair, as do visibleRegionType and
     * visibleRegionId. Each id is only meaningful alongside its type, but the class does not
     * require both to be set.
     */
    private Byte visibilityScope;
    private Long visibilityScopeId;
    private Long visibleRegionId;
    private Byte visibleRegionType;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setClubType(Byte clubType) {
        this.clubType = clubType;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setCrowdId(Long crowdId) {
        this.crowdId = crowdId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionType(Byte descriptionType) {
        this.descriptionType = descriptionType;
    }

    public void setDiscussionGroupType(Byte discussionGroupType) {
        this.discussionGroupType = discussionGroupType;
    }

    public void setJoinPolicy(Integer joinPolicy) {
        this.joinPolicy = joinPolicy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostFlag(Byte postFlag) {
        this.postFlag = postFlag;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTouristPostPolicy(Byte touristPostPolicy) {
        this.touristPostPolicy = touristPostPolicy;
    }

    public void setVisibilityScope(Byte visibilityScope) {
        this.visibilityScope = visibilityScope;
    }

    public void setVisibilityScopeId(Long visibilityScopeId) {
        this.visibilityScopeId = visibilityScopeId;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
