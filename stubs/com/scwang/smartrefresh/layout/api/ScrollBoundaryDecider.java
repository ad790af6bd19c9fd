package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves. */
public interface ScrollBoundaryDecider {
    /** Whether the content is at its top, so a pull down refreshes. */
    boolean canRefresh(View content);

    /** Whether the content is at its bottom, so a pull up loads more. */
    boolean canLoadMore(View content);
}
