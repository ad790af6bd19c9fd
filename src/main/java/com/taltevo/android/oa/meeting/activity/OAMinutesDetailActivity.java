package com.taltevo.android.oa.meeting.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.bean.MinutesEditEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa minutes detail activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMinutesDetailActivity extends BaseFragmentActivity {

    /**
     * Closes the screen.
     */
    @Subscribe
    public void getMinutesDeleteEvent(MinutesEditEvent event) {
        finish();
    }
}
