package com.taltevo.android.events.user;

/**
 * A step of logging on; state 3 is a finished logon.
 */
public class LogonEvent {

    public int state;

    public LogonEvent(int state) {
        this.state = state;
    }
}
