/*
 * A door access group with a name, an id, a keyU string, and lists of DoorAccessDeviceDTO and
 * FloorDTO entries. Both list getters return the stored list itself, so changes made through them
 * show in this object, and either list may be null because nothing here initializes it.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class DoorAccessGroupDTO {
    private List<DoorAccessDeviceDTO> devices;
    private List<FloorDTO> floors;
    private String groupName;
    private Long id;
    private String keyU;

    public List<DoorAccessDeviceDTO> getDevices() {
        return devices;
    }

    public List<FloorDTO> getFloors() {
        return floors;
    }

    public String getGroupName() {
        return groupName;
    }

    public Long getId() {
        return id;
    }

    public String getKeyU() {
        return keyU;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
