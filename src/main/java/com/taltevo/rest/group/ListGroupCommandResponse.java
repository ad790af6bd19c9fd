/*
 * A page of GroupDTO items plus a nextPageAnchor. The anchor is a Long, like the pageAnchor of
 * ListGroupsByNamespaceIdCommand. All fields are read-only here.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListGroupCommandResponse {
    private List<GroupDTO> groups;
    private Long nextPageAnchor;

    public List<GroupDTO> getGroups() {
        return groups;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
