package com.taltevo.android.oa.workreport.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.oa.workreport.event.WorkReportListDataEvent;
import com.taltevo.android.oa.workreport.event.WorkReportUpdateUnReadCountEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The work report reciver list fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class WorkReportReciverListFragment extends BaseFragment {

    private WorkReportUpdateUnReadCountEvent lastWorkReportUpdateUnReadCountEvent;
    private WorkReportListDataEvent lastWorkReportListDataEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkReportUpdateUnReadCountEvent(WorkReportUpdateUnReadCountEvent event) {
        lastWorkReportUpdateUnReadCountEvent = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getWorkReportListDataEvent(WorkReportListDataEvent event) {
        lastWorkReportListDataEvent = event;
    }
}
