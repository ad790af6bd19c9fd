package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: meeting room status event.
 */
public class MeetingRoomStatusEvent {
}
