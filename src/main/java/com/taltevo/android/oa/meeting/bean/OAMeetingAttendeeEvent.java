package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: oa meeting attendee event.
 */
public class OAMeetingAttendeeEvent {
}
