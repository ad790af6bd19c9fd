package com.taltevo.android.vendor.modual.enterprisesettled.event;

/**
 * Posted when the showings records have changed.
 */
public class RefreshRecordsEvent {
}
