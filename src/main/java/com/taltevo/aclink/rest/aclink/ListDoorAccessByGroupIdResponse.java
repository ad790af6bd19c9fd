/*
 * Getter-only result pairing a list of DoorAccessDTO entries with one owner name string; toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDoorAccessByGroupIdResponse {
    private List<DoorAccessDTO> listDoorAccess;
    private String ownerName;

    public List<DoorAccessDTO> getListDoorAccess() {
        return listDoorAccess;
    }

    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
