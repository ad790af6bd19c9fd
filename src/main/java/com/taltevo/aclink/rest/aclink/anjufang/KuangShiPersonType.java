/*
 * Pairs each person kind with a byte code and a category string; fromCode does a linear scan over
 * the constants and returns null when nothing matches.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

public enum KuangShiPersonType {

    CUSTOM((byte)0, "user"),
    VISITOR((byte)1,"visitor"),
    YELLOW_LIST((byte)3, "yellowlist"),
    /**
     * STRANGER has the same category as YELLOW_LIST, so only the code tells these two constants
     * apart.
     */
    STRANGER((byte)(-1), "yellowlist"),
    WARNING((byte)4, "warning");

    Byte code;
    String category;

    KuangShiPersonType(Byte code, String category) {
        this.code = code;
        this.category = category;
    }

    public static KuangShiPersonType fromCode(Byte code) {
        for (KuangShiPersonType e : KuangShiPersonType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        // Reached for null or any unlisted code, since equals on a Byte never matches null.
        return null;
    }

    public String getCategory() {
        return category;
    }

    public Byte getCode() {
        return this.code;
    }
}
