/*
 * Three hot tag service types, each mapped to a lowercase String code returned by getCode.
 */
package com.taltevo.rest.hotTag;

public enum HotTagServiceType {
    POLL("poll"),
    TOPIC("topic"),
    ACTIVITY("activity");

    private String code;

    HotTagServiceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
