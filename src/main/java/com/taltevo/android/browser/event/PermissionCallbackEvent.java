package com.taltevo.android.browser.event;

/**
 * A permission request made by a page API has been answered.
 */
public class PermissionCallbackEvent {

    public int requestCode;

    public PermissionCallbackEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
