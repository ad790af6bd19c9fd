package com.taltevo.android.oa.meeting.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.oa.meeting.bean.MinutesEditEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa meeting minutes fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMeetingMinutesFragment extends BaseFragment {

    private MinutesEditEvent lastMinutesEditEvent;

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
    @Subscribe
    public void getMinutesDeleteEvent(MinutesEditEvent event) {
        lastMinutesEditEvent = event;
    }
}
