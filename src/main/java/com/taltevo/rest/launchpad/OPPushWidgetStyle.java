/*
 * Maps its single constant FORUM_INFINITE_SCROLL_VIEW to a string code. There is no reverse
 * lookup.
 */
package com.taltevo.rest.launchpad;

public enum OPPushWidgetStyle {
    FORUM_INFINITE_SCROLL_VIEW("ForumInfiniteScrollView");

    private String code;

    OPPushWidgetStyle(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
