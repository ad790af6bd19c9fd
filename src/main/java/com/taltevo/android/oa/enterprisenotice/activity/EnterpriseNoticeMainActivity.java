package com.taltevo.android.oa.enterprisenotice.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.enterprisenotice.event.EnterpriseNoticeUpateReadEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * The enterprise notice main activity, as the event bus index names it: it listens for its events while it exists.
 */
public class EnterpriseNoticeMainActivity extends BaseFragmentActivity {

    private EnterpriseNoticeUpateReadEvent lastEnterpriseNoticeUpateReadEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getUpdateReadEvent(EnterpriseNoticeUpateReadEvent event) {
        lastEnterpriseNoticeUpateReadEvent = event;
    }
}
