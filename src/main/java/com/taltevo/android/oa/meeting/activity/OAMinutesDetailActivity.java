package com.taltevo.android.oa.meeting.activity;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.bean.MinutesEditEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa minutes detail activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMinutesDetailActivity extends BaseFragmentActivity {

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
     * Closes the screen.
     */
    @Subscribe
    public void getMinutesDeleteEvent(MinutesEditEvent event) {
        finish();
    }
}
