package com.taltevo.android.events.user;

/**
 * The user's authorization changed; status is an AuthorizationState code.
 */
public class AuthChangedEvent {

    public int status;
    public String desc;

    public AuthChangedEvent(int status) {
        this.status = status;
    }

    public AuthChangedEvent(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }
}
