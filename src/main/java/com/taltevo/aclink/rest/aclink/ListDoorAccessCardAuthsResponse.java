/*
 * Getter-only page of DoorAccessCardAuthDTO entries with a Long nextAnchor, the same type as the
 * pageAnchor of ListDoorAccessCardAuthCommand; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDoorAccessCardAuthsResponse {
    private List<DoorAccessCardAuthDTO> doorAccessCardAuths;
    private Long nextAnchor;

    public List<DoorAccessCardAuthDTO> getDoorAccessCardAuths() {
        return doorAccessCardAuths;
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
