/*
 * Full description of a group as returned by the group endpoints. It holds identity, naming,
 * avatar, description, category, policies, share and scan URLs, and the viewing member's own
 * nickname, role, status and forum privileges. Every field has a getter, but only avatar,
 * categoryId, categoryName, description, discriminator, joinPolicy, memberNickName, memberStatus,
 * name, phoneNumber and touristPostPolicy have setters. Those eleven are the only values code can
 * change after the object is built. toString passes the whole object to StringHelper.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GroupDTO {
    private String alias;
    /**
     * approvalStatus can be decoded with ApprovalStatus.fromCode, which maps 0, 1 and 2 and
     * returns null for anything else.
     */
    private Byte approvalStatus;
    /**
     * avatar and avatarUrl are separate fields. Only avatar has a setter, so setting it leaves
     * avatarUrl unchanged.
     */
    private String avatar;
    private String avatarUrl;
    private Long categoryId;
    private String categoryName;
    private Byte clubType;
    private Long crowdId;
    private String description;
    /**
     * descriptionType can be decoded with DescriptionType.fromCode, where 0 means TEXT and 1 means
     * RICH_TEXT.
     */
    private Byte descriptionType;
    private String descriptionUrl;
    /**
     * discriminator is a String that GroupDiscriminator.fromCode can decode, for example "family"
     * to FAMILY. A value outside the six codes decodes to null.
     */
    private String discriminator;
    private Byte discussionGroupType;
    private String groupInfo;
    private Long id;
    /**
     * isNameEmptyBefore is a Byte flag with a getter only, so it keeps whatever value it arrived
     * with.
     */
    private Byte isNameEmptyBefore;
    /**
     * joinPolicy is an Integer, the same type as in CreateGroupCommand.
     */
    private Integer joinPolicy;
    private Integer memberCount;
    private List<Long> memberForumPrivileges;
    private String memberNickName;
    /**
     * memberRole is a Long, unlike memberStatus, which is a Byte.
     */
    private Long memberRole;
    private Byte memberStatus;
    private Byte muteNotificationFlag;
    private String name;
    private Long orgId;
    private Long owningForumId;
    private String phoneNumber;
    private Byte privateFlag;
    private String scanDownloadUrl;
    private String scanJoinUrl;
    private String shareUrl;
    private String tag;
    /**
     * topMembers is a list of GroupChatMember entries, and the getter returns the list reference
     * itself.
     */
    private List<GroupChatMember> topMembers;
    /**
     * touristPostPolicy is an Integer here but a Byte in CreateGroupCommand, so a value from one
     * must be converted before it is set on the other.
     */
    private Integer touristPostPolicy;

    public String getAlias() {
        return alias;
    }

    public Byte getApprovalStatus() {
        return approvalStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Byte getClubType() {
        return clubType;
    }

    public Long getCrowdId() {
        return crowdId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Byte getDescriptionType() {
        return descriptionType;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public Byte getDiscussionGroupType() {
        return discussionGroupType;
    }

    public String getGroupInfo() {
        return groupInfo;
    }

    public Long getId() {
        return id;
    }

    public Byte getIsNameEmptyBefore() {
        return isNameEmptyBefore;
    }

    public Integer getJoinPolicy() {
        return joinPolicy;
    }

    public void setJoinPolicy(Integer joinPolicy) {
        this.joinPolicy = joinPolicy;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public List<Long> getMemberForumPrivileges() {
        return memberForumPrivileges;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public Long getMemberRole() {
        return memberRole;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(Byte memberStatus) {
        this.memberStatus = memberStatus;
    }

    public Byte getMuteNotificationFlag() {
        return muteNotificationFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getOwningForumId() {
        return owningForumId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public String getScanDownloadUrl() {
        return scanDownloadUrl;
    }

    public String getScanJoinUrl() {
        return scanJoinUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTag() {
        return tag;
    }

    public List<GroupChatMember> getTopMembers() {
        return topMembers;
    }

    public Integer getTouristPostPolicy() {
        return touristPostPolicy;
    }

    public void setTouristPostPolicy(Integer touristPostPolicy) {
        this.touristPostPolicy = touristPostPolicy;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
