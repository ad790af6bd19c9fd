/*
 * Gives each of three entity kinds a lowercase string code; there is no lookup from a code back to
 * its constant.
 */
package com.taltevo.rest.user;

public enum UserCurrentEntityType {
    FAMILY("family"),
    ENTERPRISE("enterprise"),
    COMMUNITY("community");

    private String code;

    UserCurrentEntityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
