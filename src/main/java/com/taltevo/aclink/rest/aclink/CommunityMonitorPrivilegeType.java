/*
 * Pairs MONITOR and EXCEPTION with lowercase code strings read through getCode; no lookup from
 * code back to a constant exists.
 */
package com.taltevo.aclink.rest.aclink;

public enum CommunityMonitorPrivilegeType {
    MONITOR("monitor"),
    EXCEPTION("exception");

    private String code;

    CommunityMonitorPrivilegeType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
