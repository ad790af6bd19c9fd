package com.taltevo.android.oa.workreport.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.workreport.event.WorkReportUnReadCountChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The work report main activity, as the event bus index names it: it listens for its events while it exists.
 */
public class WorkReportMainActivity extends BaseFragmentActivity {

    private WorkReportUnReadCountChangeEvent lastWorkReportUnReadCountChangeEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkReportUnReadCountChangedEvent(WorkReportUnReadCountChangeEvent event) {
        lastWorkReportUnReadCountChangeEvent = event;
    }
}
