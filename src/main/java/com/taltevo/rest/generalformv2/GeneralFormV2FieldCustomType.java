package com.taltevo.rest.generalformv2;

public enum GeneralFormV2FieldCustomType {
    PRICE_RULES((byte) 0),
    CHARGE_SETTLED((byte) 1);

    private Byte code;

    GeneralFormV2FieldCustomType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GeneralFormV2FieldCustomType fromCode(Byte code) {
        for (GeneralFormV2FieldCustomType e : GeneralFormV2FieldCustomType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
