package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetDoorAccessByHardwareIdCommand {
    private List<String> hardwareIds;

    public void setHardwareIds(List<String> hardwareIds) {
        this.hardwareIds = hardwareIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
