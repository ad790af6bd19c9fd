package com.taltevo.android.oa.base.picker;

/**
 * Told by the time pickers when they show, when they close, and which time span was confirmed.
 */
public interface OnTimePickerListener {

    void onShow();

    void onDismiss();

    void onWorkReportTimeLimit(long startTimes, long endTimes);
}
