/*
 * Gives the USER constant its string code "user", read through getCode.
 */
package com.taltevo.rest.forum;

public enum PostEntityTag {
    USER("user");

    private String code;

    PostEntityTag(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
