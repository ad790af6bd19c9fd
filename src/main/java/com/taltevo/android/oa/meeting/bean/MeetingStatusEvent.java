package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: meeting status event.
 */
public class MeetingStatusEvent {
}
