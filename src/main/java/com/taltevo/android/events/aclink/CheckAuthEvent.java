package com.taltevo.android.events.aclink;

/**
 * A scanned access-control code that the main screen checks.
 */
public class CheckAuthEvent {

    private String code;

    public CheckAuthEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
