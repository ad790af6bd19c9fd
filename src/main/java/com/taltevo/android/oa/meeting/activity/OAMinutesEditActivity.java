package com.taltevo.android.oa.meeting.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.bean.OAMeetingAttendeeEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa minutes edit activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMinutesEditActivity extends BaseFragmentActivity {

    private OAMeetingAttendeeEvent lastOAMeetingAttendeeEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getOAMeetingAttendeeEvent(OAMeetingAttendeeEvent event) {
        lastOAMeetingAttendeeEvent = event;
    }
}
