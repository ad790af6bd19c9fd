package com.taltevo.android.oa.remind.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.remind.event.OARemindCategoryChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The oa remind create activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OARemindCreateActivity extends BaseFragmentActivity {

    private OARemindCategoryChangedEvent lastOARemindCategoryChangedEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOARemindCategoryChangedEvent(OARemindCategoryChangedEvent event) {
        lastOARemindCategoryChangedEvent = event;
    }
}
