/*
 * Maps byte codes to ad kinds: 0 to IMAGE and 1 to VIDEO.
 */
package com.taltevo.rest.launchad;

public enum LaunchAdType {
    IMAGE((byte) 0),
    VIDEO((byte) 1);

    private Byte code;

    LaunchAdType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() in order and compares with equals, so a null or unmatched code returns null
     * rather than throwing.
     */
    public static LaunchAdType fromCode(Byte code) {
        for (LaunchAdType e : LaunchAdType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
