package com.taltevo.android.browser.event;

/**
 * Asks the hosting screen for a permission group: 1 location, 2 storage, 3 phone state,
 * 4 camera, 5 contacts, 6 audio.
 */
public class PermissionEvent {

    public int requestCode;

    public PermissionEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
