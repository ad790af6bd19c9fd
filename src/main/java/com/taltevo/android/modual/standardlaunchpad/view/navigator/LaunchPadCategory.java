package com.taltevo.android.modual.standardlaunchpad.view.navigator;

import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;

import java.util.List;

/**
 * One tab of the tab-style navigator: a category's name and icon, and the apps shown under it.
 */
public class LaunchPadCategory {
    private String name;
    private String iconUrl;
    private List<LaunchPadApp> launchPadApps;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<LaunchPadApp> getLaunchPadApps() {
        return launchPadApps;
    }

    public void setLaunchPadApps(List<LaunchPadApp> launchPadApps) {
        this.launchPadApps = launchPadApps;
    }
}
