/*
 * Holds a page of DoorAuthDTO entries in dtos plus the next page anchor. Both are read-only here,
 * with no setters.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDoorAuthResponse {
    private List<DoorAuthDTO> dtos;
    private Long nextPageAnchor;

    public List<DoorAuthDTO> getDtos() {
        return dtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
