/*
 * Event object carrying one integer status, fixed at construction.
 */
package com.taltevo.android.sdk.widget.dialog.model;

public class ShareEvent {

    private int status;

    public ShareEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
