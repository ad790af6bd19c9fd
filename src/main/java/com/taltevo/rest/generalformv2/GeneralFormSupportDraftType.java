/*
 * Maps three draft-handling modes to byte codes 0, 1 and 2, and back again.
 */
package com.taltevo.rest.generalformv2;

public enum GeneralFormSupportDraftType {
    NO_TOOLTIPS_AND_NO_SAVE((byte) 0),
    HAS_TOOLTIPS_AND_ASK_TO_SAVE((byte) 1),
    NO_TOOLTIPS_AND_SAVE_DIRECTLY((byte) 2);

    private Byte code;

    GeneralFormSupportDraftType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * fromCode((byte) 2) returns NO_TOOLTIPS_AND_SAVE_DIRECTLY, while 3 or null returns null.
     */
    public static GeneralFormSupportDraftType fromCode(Byte code) {
        for (GeneralFormSupportDraftType e : GeneralFormSupportDraftType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
