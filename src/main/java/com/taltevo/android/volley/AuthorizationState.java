package com.taltevo.android.volley;

/**
 * States of the user's authorization that screens are told about (AuthChangedEvent carries the
 * code): signed in, or signed out.
 */
public enum AuthorizationState {
    SUCCESS(0),
    EXIT(1);

    public final int code;

    AuthorizationState(int code) {
        this.code = code;
    }

    /**
     * The state with this code, or null for an unknown code.
     */
    public static AuthorizationState fromCode(int code) {
        for (AuthorizationState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }
}
