package com.taltevo.android.oa.associates.activity;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.associates.event.OAAssociatesTagStatus;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa associates tag manage activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAAssociatesTagManageActivity extends BaseFragmentActivity {

    private OAAssociatesTagStatus lastOAAssociatesTagStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getOAAssociatesTagStatus(OAAssociatesTagStatus event) {
        lastOAAssociatesTagStatus = event;
    }
}
