package com.taltevo.android.oa.meeting.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.bean.MeetingAttendStatusEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa meeting attend status edit activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMeetingAttendStatusEditActivity extends BaseFragmentActivity {

    private MeetingAttendStatusEvent lastMeetingAttendStatusEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getMeetingAttendStatusEvent(MeetingAttendStatusEvent event) {
        lastMeetingAttendStatusEvent = event;
    }
}
