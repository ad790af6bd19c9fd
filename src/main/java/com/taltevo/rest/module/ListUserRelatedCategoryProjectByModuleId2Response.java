/*
 * Wraps a list of ProjectDTO objects behind a getter with no setter. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.module;

import com.taltevo.rest.acl.ProjectDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserRelatedCategoryProjectByModuleId2Response {
    private List<ProjectDTO> dtos;

    public List<ProjectDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
