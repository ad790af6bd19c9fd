/*
 * Load-more handler that ignores the event, kept as a single shared instance for
 * CaptureRecordActivity.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

final class CaptureRecordActivityNoOpLoadMoreListener implements OnLoadMoreListener {
    public static final CaptureRecordActivityNoOpLoadMoreListener INSTANCE = new CaptureRecordActivityNoOpLoadMoreListener();

    CaptureRecordActivityNoOpLoadMoreListener() {
    }

    /**
     * Does nothing; the activity closes the paging state itself after a load.
     */
    public final void onLoadMore(RefreshLayout refreshLayout) {
    }
}
