package com.taltevo.android.browser.event;

/**
 * The permission group asked for with this request code was granted.
 */
public class PermissionGrantedEvent {

    public int requestCode;

    public PermissionGrantedEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
