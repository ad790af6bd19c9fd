/*
 * Single-constant enum mapping TAB to the string code "Tab".
 */
package com.taltevo.rest.launchpad;

public enum Style {
    TAB("Tab");

    private String code;

    Style(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
