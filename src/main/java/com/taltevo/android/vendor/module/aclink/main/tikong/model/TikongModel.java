package com.taltevo.android.vendor.module.aclink.main.tikong.model;

import com.taltevo.aclink.rest.aclink.DoorAccessGroupDTO;
import com.taltevo.aclink.rest.aclink.FloorDTO;
import com.taltevo.android.vendor.module.aclink.main.common.model.WanglongDevice;

/**
 * A lift group of the lift-control list: the group, its default floor, and the scanned device
 * when the lift is in Bluetooth range. Groups in range sort before the others.
 */
public class TikongModel implements Comparable<TikongModel> {

    private DoorAccessGroupDTO dto;

    private FloorDTO defaultFloor;

    private boolean near;

    private WanglongDevice nearDevice;

    public DoorAccessGroupDTO getDto() {
        return dto;
    }

    public void setDto(DoorAccessGroupDTO dto) {
        this.dto = dto;
    }

    public FloorDTO getDefaultFloor() {
        return defaultFloor;
    }

    public void setDefaultFloor(FloorDTO defaultFloor) {
        this.defaultFloor = defaultFloor;
    }

    public boolean isNear() {
        return near;
    }

    public void setNear(boolean near) {
        this.near = near;
    }

    public WanglongDevice getNearDevice() {
        return nearDevice;
    }

    public void setNearDevice(WanglongDevice nearDevice) {
        this.nearDevice = nearDevice;
    }

    @Override
    public int compareTo(TikongModel other) {
        return Boolean.compare(other.near, near);
    }
}
