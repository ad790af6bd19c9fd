package com.taltevo.android.oa.meeting.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.oa.meeting.bean.OAMeetingNumEvent;
import com.taltevo.android.oa.meeting.bean.OAModelEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa my meeting fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMyMeetingFragment extends BaseFragment {

    private OAModelEvent lastOAModelEvent;
    private OAMeetingNumEvent lastOAMeetingNumEvent;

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
    public void getOAModelEvent(OAModelEvent event) {
        lastOAModelEvent = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getOAMeetingNumEvent(OAMeetingNumEvent event) {
        lastOAMeetingNumEvent = event;
    }
}
