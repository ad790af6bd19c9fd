package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: meeting room locking event.
 */
public class MeetingRoomLockingEvent {
}
