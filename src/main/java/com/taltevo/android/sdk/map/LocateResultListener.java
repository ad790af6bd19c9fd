package com.taltevo.android.sdk.map;

/**
 * Gets the outcome of one locate request.
 */
public interface LocateResultListener {
    void locateResult(LocationMsg locationMsg);
}
