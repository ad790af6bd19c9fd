/*
 * Drops a click that comes no more than RESPONSE_GAP_TIME ms after the last click passed on to
 * onMildClick for a view with the same id.
 */
package com.taltevo.android.sdk.widget;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制连续时间内的重复点击事件
 * <pre>使用方式:
 *     ivMore.setOnClickListener(new MildClickListener() {
 *         @Override
 *         public void onMildClick(View v) {
 *
 *         }
 *     });
 * </pre>
 */
public abstract class MildClickListener implements View.OnClickListener {

    /**
     * 最大响应间隔
     */
    public static int RESPONSE_GAP_TIME = 200;

    /**
     * Keyed by view id, so views sharing one id, including all views without an id, share one
     * last-click time.
     */
    private Map<Integer, Long> lastClickTimes = new HashMap<>();

    public MildClickListener() {

    }

    /**
     * 重写此方法，实现点击回调
     *
     * @param v
     */
    public abstract void onMildClick(View v);

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        long lastTime = lastClickTimes.containsKey(v.getId())
                && lastClickTimes.get(v.getId()) != null
                ? lastClickTimes.get(v.getId()) : 0;
        // Only passed clicks update the time: with clicks at 1000, 1150 and 1201 ms, the second is
        // dropped (150 is not over 200) and the third passes (201).
        if (current - lastTime > RESPONSE_GAP_TIME) {
            lastClickTimes.put(v.getId(), current);
            onMildClick(v);
        }
    }

}
