package com.taltevo.android.vendor.modual.remind.table.button;

import android.content.Intent;

import com.taltevo.android.volley.framwork.Request;

/**
 * What a table button layout asks of the activity that holds it: run or cancel a request, show or
 * hide progress, start an activity for a result, and set the selected time span.
 */
public interface ActivityCallback {
    void call(Request request);

    void cancel(Request request);

    void progressShow(String text);

    void progressHide();

    void requestForResult(OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode);

    void setSelectedTime(Long startTime, Long endTime);
}
