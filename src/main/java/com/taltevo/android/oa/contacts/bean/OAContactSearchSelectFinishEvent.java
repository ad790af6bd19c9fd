package com.taltevo.android.oa.contacts.bean;

/**
 * Posted when a selection made in the contacts search is done; requestCode names the screen that
 * opened the search.
 */
public class OAContactSearchSelectFinishEvent {
    private int requestCode;

    public OAContactSearchSelectFinishEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
