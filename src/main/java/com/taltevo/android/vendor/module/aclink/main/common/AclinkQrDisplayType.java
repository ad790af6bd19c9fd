package com.taltevo.android.vendor.module.aclink.main.common;

/**
 * The QR code layout a QR access screen shows, by the door vendor that reads the code.
 */
public enum AclinkQrDisplayType {
    QR_DISPLAY_LINGLING(0),
    QR_DISPLAY_ZUOLIN(1),
    QR_DISPLAY_HUARUN(2),
    QR_DISPLAY_ZUOLIN_V2(3),
    QR_DISPLAY_CHANGLIAN(4),
    QR_DISPLAY_DINGXIN(5);

    private final int code;

    AclinkQrDisplayType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
