package com.taltevo.android.sdk.widget.refresh.utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Helpers of the pull-to-refresh lists.
 */
public class SmartRefreshUtils {

    /**
     * Lets the list load more again after it reported the end (a refresh starts over).
     */
    public static void resetNoMoreData(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.resetNoMoreData();
        }
    }
}
