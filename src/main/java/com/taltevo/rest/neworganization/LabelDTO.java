/*
 * A label with an id, a name, the name of its label group and the organization members attached to
 * it. getMembers returns the stored list itself, not a copy, and there are no setters.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.util.StringHelper;
import java.util.List;

public class LabelDTO {
    private Long id;
    private String labelGroupName;
    private List<OrganizationMemberDetailDTO> members;
    private String name;

    public Long getId() {
        return id;
    }

    public String getLabelGroupName() {
        return labelGroupName;
    }

    public List<OrganizationMemberDetailDTO> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
