/*
 * Filters repeated item clicks: each accepted click is timestamped by item id, and the subclass
 * callback onMildItemClick runs only when more than RESPONSE_GAP_TIME ms have passed since the
 * last accepted click with the same id. Clicks on different ids never throttle each other.
 */
package com.taltevo.android.sdk.widget.mildlistener;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

public abstract class OnMildItemClickListener implements AdapterView.OnItemClickListener {

    public static final int RESPONSE_GAP_TIME = 200;
    /**
     * Maps each item id to the time of its last accepted click; entries are never removed, so the
     * map grows by one per distinct id clicked.
     */
    private Map<Long, Long> lastClickTimes = new HashMap<>();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentClickTime = System.currentTimeMillis();

        long lastClickTime = 0;
        // With no entry the last time stays 0, so the first click on any id passes.
        if (lastClickTimes.containsKey(id) && lastClickTimes.get(id) != null) {
            lastClickTime = lastClickTimes.get(id);
        }

        // E.g. accepted at 1000 ms: a click at 1150 is dropped (gap 150), one at 1201 passes;
        // dropped clicks don't update the stored time, so the gap always counts from the last
        // accepted click.
        if (currentClickTime - lastClickTime > RESPONSE_GAP_TIME) {
            lastClickTimes.put(id, currentClickTime);

            onMildItemClick(parent, view, position, id);
        }
    }

    public abstract void onMildItemClick(AdapterView<?> parent, View view, int position, long id);
}
