package com.taltevo.android.modual.standardlaunchpad;

import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the launchpad navigators.
 */
public class LaunchpadUtils {

    /**
     * The item ids of the apps in their order (the order the user saves); apps without an id are left out.
     */
    public static ArrayList<Long> getAppItemIds(List<LaunchPadApp> apps) {
        ArrayList<Long> itemIds = new ArrayList<>();
        if (apps != null) {
            for (LaunchPadApp app : apps) {
                if (app != null && app.getItemId() != null) {
                    itemIds.add(app.getItemId());
                }
            }
        }
        return itemIds;
    }
}
