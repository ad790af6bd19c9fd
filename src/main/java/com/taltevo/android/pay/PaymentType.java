package com.taltevo.android.pay;

/**
 * The payment types of the pay server's pay methods and answers. Bank card (CMB), WeChat and
 * Alipay are 5, 7 and 8, as PayOrderCommand describes sceneCode 2.
 */
public enum PaymentType {
    PERSON_BALANCE_PAY(1),
    BUSINESS_BALANCE_PAY(2),
    BUSINESS_ORDER(3),
    MEAL_CARD(4),
    CMBCHINA_PAY(5),
    PINGAN_ELECTRONIC_WALLET(6),
    WECHAT(7),
    ALIPAYQrLink(8);

    private int code;

    PaymentType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static PaymentType fromCode(Number code) {
        if (code == null) {
            return null;
        }
        for (PaymentType type : values()) {
            if (type.code == code.intValue()) {
                return type;
            }
        }
        return null;
    }
}
