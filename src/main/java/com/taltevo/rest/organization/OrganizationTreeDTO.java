/*
 * Tree node for organizations: each node holds its id, name, parent id, path, group type and
 * directlyEnterpriseId, and trees lists child nodes of the same type. All fields are read-only
 * here.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;
import java.util.List;

public class OrganizationTreeDTO {
    private Long directlyEnterpriseId;
    private Byte groupType;
    private Long organizationId;
    private String organizationName;
    private Long parentId;
    private String path;
    /**
     * Children nest recursively, so toString serializes the whole subtree through
     * StringHelper.toJsonString.
     */
    private List<OrganizationTreeDTO> trees;

    public Long getDirectlyEnterpriseId() {
        return directlyEnterpriseId;
    }

    public Byte getGroupType() {
        return groupType;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    public List<OrganizationTreeDTO> getTrees() {
        return trees;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
