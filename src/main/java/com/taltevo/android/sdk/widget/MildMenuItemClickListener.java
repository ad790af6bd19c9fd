/*
 * Toolbar menu counterpart of MildClickListener: onMenuItemClick passes a click to onMildClick
 * only when more than RESPONSE_GAP_TIME ms have passed since the last passed click of an item with
 * the same item id.
 */
package com.taltevo.android.sdk.widget;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public abstract class MildMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    /**
     * 最大响应间隔
     */
    public static int RESPONSE_GAP_TIME = 200;

    private Map<Integer, Long> lastClickTimes = new HashMap<>();

    public MildMenuItemClickListener() {

    }

    /**
     * 重写此方法，实现点击回调
     *
     * @param item
     */
    public abstract void onMildClick(MenuItem item);

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        long current = System.currentTimeMillis();
        long lastTime = lastClickTimes.containsKey(item.getItemId())
                && lastClickTimes.get(item.getItemId()) != null
                ? lastClickTimes.get(item.getItemId()) : 0;
        if (current - lastTime > RESPONSE_GAP_TIME) {
            lastClickTimes.put(item.getItemId(), current);
            onMildClick(item);
            return true;
        }
        // A dropped click returns false, reporting the menu item click as not handled.
        return false;
    }
}
