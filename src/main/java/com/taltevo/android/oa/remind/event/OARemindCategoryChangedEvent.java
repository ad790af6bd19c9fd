package com.taltevo.android.oa.remind.event;

/**
 * Event bus event: oa remind category changed event.
 */
public class OARemindCategoryChangedEvent {
}
