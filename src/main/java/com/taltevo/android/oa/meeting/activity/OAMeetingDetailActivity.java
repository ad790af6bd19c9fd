package com.taltevo.android.oa.meeting.activity;

import android.os.Bundle;
import android.content.Intent;
import android.content.Context;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.meeting.bean.MeetingStatusEvent;
import com.taltevo.android.oa.meeting.bean.MinutesEditEvent;
import com.taltevo.officeauto.rest.meeting.reservation.MeetingReservationDetailDTO;
import org.greenrobot.eventbus.Subscribe;

/**
 * The oa meeting detail activity, as the event bus index names it: it listens for its events while it exists.
 */
public class OAMeetingDetailActivity extends BaseFragmentActivity {

    private MeetingReservationDetailDTO lastMeetingReservationDetailDTO;
    private MinutesEditEvent lastMinutesEditEvent;
    private MeetingStatusEvent lastMeetingStatusEvent;

    /**
     * Opens the meeting of bundle's meetingReservationId in bundle's organizationId.
     */
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OAMeetingDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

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
    public void getMinutesDeleteEvent(MinutesEditEvent event) {
        lastMinutesEditEvent = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getMeetingStatusEvent(MeetingStatusEvent event) {
        lastMeetingStatusEvent = event;
    }
}
