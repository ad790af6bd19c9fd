package com.taltevo.android.oa.meeting.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.officeauto.rest.meeting.reservation.MeetingReservationDetailDTO;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa meeting room fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMeetingRoomFragment extends BaseFragment {

    private MeetingReservationDetailDTO lastMeetingReservationDetailDTO;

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
    public void getMeetingReservationDetailDTO(MeetingReservationDetailDTO event) {
        lastMeetingReservationDetailDTO = event;
    }
}
