/*
 * Holds a list of AclinkGroupDTO entries under the singular name group, plus a next page anchor.
 * Neither field has a setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDoorGroupResponse {
    private List<AclinkGroupDTO> group;
    private Long nextPageAnchor;

    public List<AclinkGroupDTO> getGroup() {
        return group;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
