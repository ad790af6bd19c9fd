/*
 * A page of GroupMemberDTO members with a nextPageAnchor for paging, plus an untyped groups list;
 * all fields are read-only.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListMemberCommandResponse {
    /**
     * The elements are plain Object, so callers must cast each one themselves.
     */
    private List<Object> groups;
    private List<GroupMemberDTO> members;
    private Long nextPageAnchor;

    public List<Object> getGroups() {
        return groups;
    }

    public List<GroupMemberDTO> getMembers() {
        return members;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
