package com.taltevo.android.oa.remind.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.remind.event.OARemindCategoryChangedEvent;
import com.taltevo.android.oa.remind.event.OARemindSortEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The oa remind main activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OARemindMainActivity extends BaseFragmentActivity {

    private OARemindSortEvent lastOARemindSortEvent;
    private OARemindCategoryChangedEvent lastOARemindCategoryChangedEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOARemindSortEvent(OARemindSortEvent event) {
        lastOARemindSortEvent = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOARemindCategoryChangedEvent(OARemindCategoryChangedEvent event) {
        lastOARemindCategoryChangedEvent = event;
    }
}
