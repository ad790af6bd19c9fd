/*
 * Wraps a user id and a list of DoorAccessGroupDTO groups; the getter returns the stored list as
 * it is, and that list is null unless it has been filled in.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class DoorAccessGroupResp {
    private List<DoorAccessGroupDTO> groups;
    private Long userId;

    public List<DoorAccessGroupDTO> getGroups() {
        return groups;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
