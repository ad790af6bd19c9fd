package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ConfigWeigenDeviceResponse {
    private String doorOpenQr;
    private List<WeigenGroupQrDTO> groups;
    private String name;

    public String getDoorOpenQr() {
        return doorOpenQr;
    }

    public List<WeigenGroupQrDTO> getGroups() {
        return groups;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
