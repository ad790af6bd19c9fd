/*
 * Display modes for a category, keyed by the Byte codes 1 to 3, with fromCode for the reverse
 * lookup.
 */
package com.taltevo.rest.yellowPage;

public enum ServiceAllianceCategoryDisplayMode {
    LIST((byte) 1),
    IMAGE((byte) 2),
    IMAGE_APPLY((byte) 3);

    private Byte code;

    ServiceAllianceCategoryDisplayMode(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * The boxed Byte is compared with equals, so fromCode((byte) 3) returns IMAGE_APPLY, while 0
     * or null return null.
     */
    public static ServiceAllianceCategoryDisplayMode fromCode(Byte code) {
        for (ServiceAllianceCategoryDisplayMode e : ServiceAllianceCategoryDisplayMode.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
