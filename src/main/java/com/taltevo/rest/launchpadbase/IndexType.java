/*
 * Maps byte codes 0, 1 and 2 to APPLICATION, CONTAINER and ME.
 */
package com.taltevo.rest.launchpadbase;

public enum IndexType {
    APPLICATION((byte) 0),
    CONTAINER((byte) 1),
    ME((byte) 2);

    private Byte code;

    IndexType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Does a linear scan with equals. For example, fromCode((byte) 2) returns ME, while null or 3
     * returns null.
     */
    public static IndexType fromCode(Byte code) {
        for (IndexType e : IndexType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
