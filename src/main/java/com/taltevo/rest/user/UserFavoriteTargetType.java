/*
 * Gives four favorite target kinds lowercase string codes; unlike the byte-coded enums, it has no
 * fromCode lookup.
 */
package com.taltevo.rest.user;

public enum UserFavoriteTargetType {
    TOPIC("topic"),
    ACTIVITY("activity"),
    BIZ("biz"),
    POLL("poll");

    private String code;

    UserFavoriteTargetType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
