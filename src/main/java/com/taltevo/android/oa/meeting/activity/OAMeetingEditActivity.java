package com.taltevo.android.oa.meeting.activity;

import com.taltevo.android.oa.meeting.bean.OAMeetingEditParameter;
import android.content.Intent;
import android.content.Context;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.oa.meeting.bean.MeetingRoomLockingEvent;
import com.taltevo.android.oa.meeting.bean.OAMeetingAttendeeEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The oa meeting edit activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMeetingEditActivity extends BaseFragmentActivity {

    private MeetingRoomLockingEvent lastMeetingRoomLockingEvent;
    private OAMeetingAttendeeEvent lastOAMeetingAttendeeEvent;
    private Address lastAddress;

    /**
     * Opens the meeting editor for what parameter says.
     */
    public static void actionActivity(Context context, OAMeetingEditParameter parameter) {
        Intent intent = new Intent(context, OAMeetingEditActivity.class);
        intent.putExtra("parameter", parameter);
        context.startActivity(intent);
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getMeetingRoomLockingEvent(MeetingRoomLockingEvent event) {
        lastMeetingRoomLockingEvent = event;
    }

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
