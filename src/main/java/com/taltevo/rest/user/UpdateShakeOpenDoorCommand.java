package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class UpdateShakeOpenDoorCommand {
    private String hardwareId;
    private Byte shakeOpenDoor;

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setShakeOpenDoor(Byte shakeOpenDoor) {
        this.shakeOpenDoor = shakeOpenDoor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
