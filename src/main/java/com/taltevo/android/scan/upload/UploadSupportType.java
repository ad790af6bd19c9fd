/*
 * Maps an integer code to where scanning is supported. fromCode falls back to ALL_TYPE for null or
 * unknown codes.
 */
package com.taltevo.android.scan.upload;

public enum UploadSupportType {

    /**
     * 所有扫码类型可支持
     */
    ALL_TYPE(0),

    /**
     * pc 端可支持
     */
    PC_TYPE(1),

    /**
     * 手机端可支持
     */
    PHONE_TYPE(2);

    private int type;

    UploadSupportType(int type) {
        this.type = type;
    }

    /**
     * Examples: null gives ALL_TYPE, 1 gives PC_TYPE, and an unknown code such as 5 gives
     * ALL_TYPE.
     */
    public static UploadSupportType fromCode(Integer type) {
        if (type == null) {
            return ALL_TYPE;
        }
        for (UploadSupportType supportType : values()) {
            // Unboxing is safe here because null was handled above.
            if (supportType.getType() == type) {
                return supportType;
            }
        }
        return ALL_TYPE;
    }

    public int getType() {
        return type;
    }
}
