/*
 * Event that holds a single user commit token, set in the constructor and read back through its
 * getter.
 */
package com.taltevo.android.pay.event;

public class OnSelectedBusinessAccountEvent {
    private String userCommitToken;

    public OnSelectedBusinessAccountEvent(String userCommitToken) {
        this.userCommitToken = userCommitToken;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }
}
