package com.taltevo.android.browser;

/**
 * Thread a page call runs on: UI_THREAD posts it to the web view, NON_UI_THREAD runs it on the
 * bridge thread that received it.
 */
public enum RunOnType {
    UI_THREAD, NON_UI_THREAD
}
