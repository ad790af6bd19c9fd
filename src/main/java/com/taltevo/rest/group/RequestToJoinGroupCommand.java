/*
 * Requests joining a group and also carries an organization application. The application fields
 * are contact email and phone, applicant name, organization name, industry type and registered
 * capital, the same kinds of fields GuildApplyDTO exposes. Alongside them are scoping ids for
 * namespace, community, forum, category and owner, a module type, a visibility scope, a request
 * text and paging inputs. Every field is set-only, and the class reads them only in toString
 * through StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class RequestToJoinGroupCommand {
    private String avatar;
    private Long categoryId;
    private Long communityId;
    private String email;
    private Long forumId;
    private Long groupId;
    /**
     * A String, like IndustryTypeDTO's name, so a name taken from ListIndustryTypesResponse can be
     * set here directly.
     */
    private String industryType;
    private Byte moduleType;
    private String name;
    /**
     * A Long here, while ListIndustryTypesCommand and ListHotTagCommand take an Integer
     * namespaceId.
     */
    private Long namespaceId;
    private String organizationName;
    private Long ownerId;
    private Byte ownerType;
    /**
     * pageAnchor and pageSize are paging inputs kept beside the join fields; both stay null unless
     * they are set.
     */
    private Long pageAnchor;
    private Integer pageSize;
    private String phone;
    private String registeredCapital;
    private String requestText;
    private String visibilityScope;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public void setRequestText(String requestText) {
        this.requestText = requestText;
    }

    public void setVisibilityScope(String visibilityScope) {
        this.visibilityScope = visibilityScope;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
