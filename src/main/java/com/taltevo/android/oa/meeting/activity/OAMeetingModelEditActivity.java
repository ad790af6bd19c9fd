package com.taltevo.android.oa.meeting.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.oa.meeting.bean.OAMeetingAttendeeEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The oa meeting model edit activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMeetingModelEditActivity extends BaseFragmentActivity {

    private OAMeetingAttendeeEvent lastOAMeetingAttendeeEvent;
    private Address lastAddress;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getOAMeetingAttendeeEvent(OAMeetingAttendeeEvent event) {
        lastOAMeetingAttendeeEvent = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(Address event) {
        lastAddress = event;
    }
}
