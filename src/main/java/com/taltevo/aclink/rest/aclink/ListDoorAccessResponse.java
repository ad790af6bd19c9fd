/*
 * Holds a read-only list of DoorAccessDTO doors. toString hands this object to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDoorAccessResponse {
    private List<DoorAccessDTO> doors;

    public List<DoorAccessDTO> getDoors() {
        return doors;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
