package com.taltevo.android.oa.meeting.bean;

/**
 * Event bus event: oa model event.
 */
public class OAModelEvent {
}
