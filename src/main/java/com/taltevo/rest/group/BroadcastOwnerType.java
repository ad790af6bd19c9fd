/*
 * Single owner kind, GROUP, with the string code "group" and no reverse lookup method.
 */
package com.taltevo.rest.group;

public enum BroadcastOwnerType {
    GROUP("group");

    private String code;

    BroadcastOwnerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
