package com.taltevo.android.oa.associates.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.associates.event.OAAssociatesTagStatus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa associates tag manage activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAAssociatesTagManageActivity extends BaseFragmentActivity {

    private OAAssociatesTagStatus lastOAAssociatesTagStatus;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getOAAssociatesTagStatus(OAAssociatesTagStatus event) {
        lastOAAssociatesTagStatus = event;
    }
}
