/*
 * Maps ENTERPRISE_PAY and PERSON_PAY to their string codes, and back again.
 */
package com.taltevo.rest.general.order;

public enum GorderPayType {
    ENTERPRISE_PAY("enterprise_pay"),
    PERSON_PAY("person_pay");

    private String code;

    GorderPayType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The match is exact and case-sensitive through String.equals, so "Person_Pay" or null returns
     * null.
     */
    public static GorderPayType fromCode(String code) {
        for (GorderPayType e : GorderPayType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
