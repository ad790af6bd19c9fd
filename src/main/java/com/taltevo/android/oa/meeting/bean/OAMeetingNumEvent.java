package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: oa meeting num event.
 */
public class OAMeetingNumEvent {
}
