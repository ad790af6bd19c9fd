package com.taltevo.android.support.qrcode;

/**
 * Base64 for the QR code payloads; the flags are those of android.util.Base64 (2 = NO_WRAP).
 */
public class Base64 {

    public static byte[] decode(String encoded, int flags) {
        return android.util.Base64.decode(encoded, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
