package com.taltevo.android.vendor.module.aclink.vo;

/**
 * How a request for a Resource ended: with an answer, with an error, or given up (no network).
 */
public enum Status {
    SUCCESS,
    ERROR,
    QUIT
}
