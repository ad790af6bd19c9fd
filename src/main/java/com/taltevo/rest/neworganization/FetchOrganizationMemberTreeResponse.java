/*
 * Result of a member-tree fetch: the organization tree and the myDepartmentTree value as
 * OrganizationDTO objects, plus label groups and the myLabels list. All four fields are read-only
 * here and may be null, so callers must check each before use.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class FetchOrganizationMemberTreeResponse {
    private List<LabelGroupDTO> labelGroups;
    private OrganizationDTO myDepartmentTree;
    private List<LabelDTO> myLabels;
    private OrganizationDTO organizationTree;

    public List<LabelGroupDTO> getLabelGroups() {
        return labelGroups;
    }

    public OrganizationDTO getMyDepartmentTree() {
        return myDepartmentTree;
    }

    public List<LabelDTO> getMyLabels() {
        return myLabels;
    }

    public OrganizationDTO getOrganizationTree() {
        return organizationTree;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
