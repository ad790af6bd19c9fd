/*
 * Maps PRICE_RULES and CHARGE_SETTLED to string codes, and back again.
 */
package com.taltevo.rest.generalformv2;

public enum GeneralFormV2FieldCustomType {
    PRICE_RULES("price_rules"),
    CHARGE_SETTLED("charge_settled");

    private String code;

    GeneralFormV2FieldCustomType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans values() in order using String.equals, so "price_rules" returns PRICE_RULES, while an
     * unknown or null code returns null.
     */
    public static GeneralFormV2FieldCustomType fromCode(String code) {
        for (GeneralFormV2FieldCustomType e : GeneralFormV2FieldCustomType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
