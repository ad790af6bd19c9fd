package com.taltevo.rest.launchpad;

import com.taltevo.util.StringHelper;
import java.util.List;

public class LaunchPadCategoryDTO {
    private List<Object> appDtos;
    private String iconUrl;
    private String name;

    public List<Object> getAppDtos() {
        return appDtos;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
