/*
 * Defines seven search content kinds keyed by lowercase strings, including ALL, with a lookup from
 * string to constant.
 */
package com.taltevo.rest.search;

public enum SearchContentType {
    NEWS("news"),
    ALL("all"),
    ACTIVITY("activity"),
    TOPIC("topic"),
    POLL("poll"),
    SHOP("shop"),
    LAUNCHPADITEM("launchpaditem");

    private String code;

    SearchContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Case-sensitive scan with String.equals: "topic" gives TOPIC, while "Topic", an unknown code
     * or null gives null.
     */
    public static SearchContentType fromCode(String code) {
        for (SearchContentType e : SearchContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
