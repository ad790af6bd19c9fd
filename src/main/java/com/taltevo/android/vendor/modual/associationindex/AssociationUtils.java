package com.taltevo.android.vendor.modual.associationindex;

import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the association index pages.
 */
public class AssociationUtils {

    /**
     * One tab a launch pad app, in order: its name and icon, its position as id, the app as extras.
     */
    public static List<TabItem> wrap(List<LaunchPadApp> apps) {
        List<TabItem> items = new ArrayList<>();
        if (apps == null) {
            return items;
        }
        for (int i = 0; i < apps.size(); i++) {
            LaunchPadApp app = apps.get(i);
            TabItem item = new TabItem().setId(i).setName(app == null ? "" : app.getName()).setPosition(i);
            if (app != null) {
                item.setNormalIconUrl(app.getIconUrl());
                item.setSelectedIconUrl(app.getIconUrl());
            }
            item.setExtras(app);
            items.add(item);
        }
        return items;
    }
}
