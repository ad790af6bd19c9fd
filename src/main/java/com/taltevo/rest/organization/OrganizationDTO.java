/*
 * Describes one organization node that can nest further nodes through childrens, forming a tree of
 * OrganizationDTO. Alongside identity and naming fields such as id, name, displayName, parentId,
 * parentName, path and fullPathName, it carries membership data: member counts, a member status
 * and an OrganizationMemberDetailDTO list. Only some fields have setters, mostly those that place
 * the node in the tree; the rest are read-only here. toString passes the whole node, children
 * included, to StringHelper.toJsonString.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class OrganizationDTO {
    private Long addressId;
    private String avatarUrl;
    /**
     * Child nodes of the same type, each able to hold its own childrens, so the depth of the tree
     * is bounded only by the data.
     */
    private List<OrganizationDTO> childrens;
    private Long communityId;
    private String contact;
    private Integer currentMemberCount;
    private String description;
    /**
     * Has a setter but no getter, so within this class the value surfaces only through toString.
     */
    private Long directlyEnterpriseId;
    private String displayName;
    private String fullPathName;
    private Byte groupType;
    private Long id;
    private String level;
    private List<OrganizationMemberDetailDTO> memberList;
    private Byte memberStatus;
    private Integer memberTotalCount;
    private String name;
    private Byte organizationType;
    private Long parentId;
    private String parentName;
    /**
     * path and parentId both describe position in the tree; setting one does not update the other,
     * so callers keep them consistent.
     */
    private String path;
    private Byte projectManageFlag;
    private Byte status;

    public Long getAddressId() {
        return addressId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<OrganizationDTO> getChildrens() {
        return childrens;
    }

    /**
     * Stores the given list reference directly, so later changes to that list show up in this
     * node.
     */
    public void setChildrens(List<OrganizationDTO> childrens) {
        this.childrens = childrens;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public String getContact() {
        return contact;
    }

    public Integer getCurrentMemberCount() {
        return currentMemberCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDirectlyEnterpriseId(Long directlyEnterpriseId) {
        this.directlyEnterpriseId = directlyEnterpriseId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFullPathName() {
        return fullPathName;
    }

    public void setFullPathName(String fullPathName) {
        this.fullPathName = fullPathName;
    }

    /**
     * Like directlyEnterpriseId, groupType can be written here but has no getter in this class.
     */
    public void setGroupType(Byte groupType) {
        this.groupType = groupType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public List<OrganizationMemberDetailDTO> getMemberList() {
        return memberList;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public Integer getMemberTotalCount() {
        return memberTotalCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Byte getOrganizationType() {
        return organizationType;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Byte getProjectManageFlag() {
        return projectManageFlag;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
