/*
 * Event object that carries the text decoded by the logon scanner to its subscribers.
 */
package com.taltevo.android.scan.logon;

public class ScanLogonIdSucEvent {


    private String logonId;

    public ScanLogonIdSucEvent(String logonId) {
        this.logonId = logonId;
    }

    public String getLogonId() {
        return logonId;
    }
}
