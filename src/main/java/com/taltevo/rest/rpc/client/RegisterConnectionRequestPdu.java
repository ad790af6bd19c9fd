/*
 * Carries one token string for registering a connection; the token is set only through the second
 * constructor, since there is no setter.
 */
package com.taltevo.rest.rpc.client;

import com.taltevo.util.StringHelper;

public class RegisterConnectionRequestPdu {
    private String token;

    /**
     * Leaves token null. This constructor is needed because declaring any constructor removes
     * Java's implicit no-argument one.
     */
    public RegisterConnectionRequestPdu() {
    }

    public RegisterConnectionRequestPdu(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
