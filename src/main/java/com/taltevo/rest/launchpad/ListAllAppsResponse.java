/*
 * Returns apps in two lists. categoryDtos holds LaunchPadCategoryDTO entries, each with its own
 * AppDTO list. defaultDtos is a flat AppDTO list.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.rest.launchpadbase.AppDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListAllAppsResponse {
    private List<LaunchPadCategoryDTO> categoryDtos;
    private List<AppDTO> defaultDtos;

    public List<LaunchPadCategoryDTO> getCategoryDtos() {
        return categoryDtos;
    }

    public List<AppDTO> getDefaultDtos() {
        return defaultDtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
