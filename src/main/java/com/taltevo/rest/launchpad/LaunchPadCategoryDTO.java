/*
 * A named category with an icon and its own AppDTO list. ListAllAppsResponse holds a list of
 * these, and every field here has a getter only.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.launchpadbase.AppDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class LaunchPadCategoryDTO {
    private List<AppDTO> appDtos;
    private String iconUrl;
    private String name;

    public List<AppDTO> getAppDtos() {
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
