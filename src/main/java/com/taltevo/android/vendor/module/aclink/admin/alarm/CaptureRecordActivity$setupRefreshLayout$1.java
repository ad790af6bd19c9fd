package com.taltevo.android.vendor.module.aclink.admin.alarm;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stateless, so one shared instance suffices. Pulling to load more requests nothing.
 */
final class CaptureRecordActivity$setupRefreshLayout$1 implements OnLoadMoreListener {
    public static final CaptureRecordActivity$setupRefreshLayout$1 INSTANCE = new CaptureRecordActivity$setupRefreshLayout$1();

    CaptureRecordActivity$setupRefreshLayout$1() {
    }

    public final void onLoadMore(RefreshLayout refreshLayout) {
    }
}
