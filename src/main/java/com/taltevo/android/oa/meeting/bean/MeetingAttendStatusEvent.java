package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: meeting attend status event.
 */
public class MeetingAttendStatusEvent {
}
