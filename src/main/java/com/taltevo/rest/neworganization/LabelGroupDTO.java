/*
 * A named label group with an id and its list of LabelDTO entries. It is read-only here and
 * appears in FetchOrganizationMemberTreeResponse's labelGroups list.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.util.StringHelper;
import java.util.List;

public class LabelGroupDTO {
    private Long id;
    private List<LabelDTO> labels;
    private String name;

    public Long getId() {
        return id;
    }

    public List<LabelDTO> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
