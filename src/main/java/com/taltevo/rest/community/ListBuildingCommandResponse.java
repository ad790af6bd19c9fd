/*
 * One page of buildings: a list of BuildingDTO plus nextPageAnchor, both read through getters. The
 * anchor is a boxed Long and can be null.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListBuildingCommandResponse {
    private List<BuildingDTO> buildings;
    private Long nextPageAnchor;

    public List<BuildingDTO> getBuildings() {
        return buildings;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
