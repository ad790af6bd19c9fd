package com.taltevo.android.support.qrcode;

/**
 * Base64 for the QR code payloads; the flags are those of android.util.Base64 (2 = NO_WRAP).
 */
public class Base64 {

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
