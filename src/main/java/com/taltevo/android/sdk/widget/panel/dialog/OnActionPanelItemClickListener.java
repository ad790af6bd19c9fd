/*
 * Drops repeat clicks on the same item id within 300 ms before calling onItemSelected; each
 * listener keeps its own map of last accepted times.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import java.util.HashMap;
import java.util.Map;

public abstract class OnActionPanelItemClickListener {

    private static int clickIntervalMillis = 300;

    private Map<Long, Long> lastClickTimes = new HashMap<>();

    public void onItemClick(ActionPanelDialog.Item item) {
        long currentTime = System.currentTimeMillis();
        long lastClickTime = lastClickTimes.containsKey(item.getId()) && lastClickTimes.get(item.getId()) != null ? lastClickTimes.get(item.getId()) : 0;
        // Rejected clicks leave the time unchanged: clicks at 1000, 1200 and 1301 ms fire at 1000
        // and 1301 only.
        if (currentTime - lastClickTime > clickIntervalMillis) {
            lastClickTimes.put(item.getId(), currentTime);
            onItemSelected(item);
        }
    }

    protected abstract void onItemSelected(ActionPanelDialog.Item item);
}
