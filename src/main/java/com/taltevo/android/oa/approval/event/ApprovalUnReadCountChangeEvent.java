package com.taltevo.android.oa.approval.event;

/**
 * Event bus event: approval un read count change event.
 */
public class ApprovalUnReadCountChangeEvent {
}
