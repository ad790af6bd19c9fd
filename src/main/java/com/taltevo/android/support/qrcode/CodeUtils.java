package com.taltevo.android.support.qrcode;

import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Tells scanned codes apart: QR codes (links and app codes) from product barcodes, and
 * Base64-wrapped QR texts.
 */
public class CodeUtils {

    private static final Pattern BAR_CODE = Pattern.compile("^\\d{8,14}$");
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/]+={0,2}$");

    public static boolean isQrCode(Result result) {
        return result != null && result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
    }

    /**
     * A product barcode: 8 to 14 digits (EAN-8, UPC, EAN-13, ITF-14).
     */
    public static boolean isValidBarCode(String code) {
        return !TextUtils.isEmpty(code) && BAR_CODE.matcher(code).matches();
    }

    /**
     * Base64 alphabet only, length a multiple of 4.
     */
    public static boolean isBase64String(String text) {
        return !TextUtils.isEmpty(text) && text.length() % 4 == 0 && BASE64.matcher(text).matches();
    }

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static String base64ToString(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
