/*
 * Single-constant enum mapping EXPIRED to byte code 0, with no reverse lookup.
 */
package com.taltevo.rest.launchpadbase;

public enum LicenseNoticeStatus {
    EXPIRED((byte) 0);

    private Byte code;

    LicenseNoticeStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
