/*
 * Getter-only result holding a list of DoorAccessDTO doors and a Long nextPageAnchor; toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetDoorAccessByHardwareIdResponse {
    private List<DoorAccessDTO> doors;
    private Long nextPageAnchor;

    public List<DoorAccessDTO> getDoors() {
        return doors;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
