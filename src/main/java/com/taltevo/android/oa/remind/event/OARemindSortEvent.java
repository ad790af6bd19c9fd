package com.taltevo.android.oa.remind.event;

/**
 * Event bus event: oa remind sort event.
 */
public class OARemindSortEvent {
}
