package com.taltevo.android.browser.event;

/**
 * The permission group asked for with this request code was granted. It is a
 * PermissionCallbackEvent, so the listeners of either hear it.
 */
public class PermissionGrantedEvent extends PermissionCallbackEvent {

    public PermissionGrantedEvent(int requestCode) {
        super(requestCode);
    }
}
