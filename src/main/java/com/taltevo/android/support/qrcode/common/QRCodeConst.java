package com.taltevo.android.support.qrcode.common;

import com.taltevo.rest.qrcode.QRCodeSource;

/**
 * Where the next scan was started from; QRCodeService sends it with the QR code lookup.
 */
public class QRCodeConst {
    public static QRCodeSource mQrCodeSource;
}
