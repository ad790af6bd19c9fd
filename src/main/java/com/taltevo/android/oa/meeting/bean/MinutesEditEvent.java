package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: minutes edit event.
 */
public class MinutesEditEvent {
}
