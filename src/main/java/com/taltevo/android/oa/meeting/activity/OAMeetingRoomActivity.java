package com.taltevo.android.oa.meeting.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.bean.MeetingRoomStatusEvent;
import com.taltevo.officeauto.rest.meeting.reservation.MeetingReservationDetailDTO;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa meeting room activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMeetingRoomActivity extends BaseFragmentActivity {

    private MeetingReservationDetailDTO lastMeetingReservationDetailDTO;
    private MeetingRoomStatusEvent lastMeetingRoomStatusEvent;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getMeetingReservationDetailDTO(MeetingReservationDetailDTO event) {
        lastMeetingReservationDetailDTO = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getMeetingRoomStatusEvent(MeetingRoomStatusEvent event) {
        lastMeetingRoomStatusEvent = event;
    }
}
