package com.taltevo.android.oa.approval.event;

/**
 * Event bus event: approval list changed event.
 */
public class ApprovalListChangedEvent {
}
