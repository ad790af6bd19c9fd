package com.taltevo.android.oa.remind.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.remind.event.OARemindSortEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The oa remind category manager activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OARemindCategoryManagerActivity extends BaseFragmentActivity {

    private OARemindSortEvent lastOARemindSortEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOARemindSortEvent(OARemindSortEvent event) {
        lastOARemindSortEvent = event;
    }
}
