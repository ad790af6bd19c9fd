package com.taltevo.android.browser;

/**
 * The status values a callback result carries under "status".
 */
public interface JsCallbackStatus {
    int STATUS_SUCCESS = 0;
    int STATUS_FAIL = -1;
    int STATUS_CANCEL = -3;
    int STATUS_UNKNOWN = -4;
}
