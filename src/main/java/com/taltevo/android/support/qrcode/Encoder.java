package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and barcodes (CODE 128) as bitmaps. Returns null for empty content or content
 * that cannot be encoded.
 */
public class Encoder {

    private static final int DEFAULT_MARGIN = 1;

    /**
     * A square black-on-white QR code 2/3 of the screen width wide.
     *
     * @param trim draw the code to the bitmap's edges (no quiet zone)
     */
    public static Bitmap createQRCodeBitmap(String content, Context context, boolean trim) {
        int size = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        return createQRCodeBitmap(content, size, DEFAULT_MARGIN, Color.BLACK, Color.WHITE, false, null, 0, trim);
    }

    /**
     * @param withLogo draw logo in the middle
     */
    public static Bitmap createQRCodeBitmap(Context context, String content, boolean withLogo, boolean trim) {
        int size = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        return createQRCodeBitmap(content, size, DEFAULT_MARGIN, Color.BLACK, Color.WHITE, withLogo, null, 0, trim);
    }

    public static Bitmap createQRCodeBitmap(String content, int size, int margin, boolean withLogo, Bitmap logo, int logoSize, boolean trim) {
        return createQRCodeBitmap(content, size, margin, Color.BLACK, Color.WHITE, withLogo, logo, logoSize, trim);
    }

    /**
     * @param size     width and height in px
     * @param margin   quiet zone in modules
     * @param withLogo draw logo (logoSize px square, a fifth of size when 0) in the middle
     * @param trim     draw the code to the bitmap's edges (no quiet zone)
     */
    public static Bitmap createQRCodeBitmap(String content, int size, int margin, int color, int backgroundColor,
                                            boolean withLogo, Bitmap logo, int logoSize, boolean trim) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, withLogo ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, trim ? 0 : margin);
        Bitmap bitmap = encode(content, BarcodeFormat.QR_CODE, size, size, color, backgroundColor, hints);
        if (bitmap != null && withLogo && logo != null) {
            int side = logoSize > 0 ? logoSize : size / 5;
            int left = (size - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
        }
        return bitmap;
    }

    public static Bitmap createBarcode(String content, int width, int height, boolean trim) {
        return createBarcode(content, width, height, Color.BLACK, Color.WHITE, trim);
    }

    /**
     * A CODE 128 barcode.
     *
     * @param trim draw the bars to the bitmap's edges (no quiet zone)
     */
    public static Bitmap createBarcode(String content, int width, int height, int color, int backgroundColor, boolean trim) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, trim ? 0 : 10);
        return encode(content, BarcodeFormat.CODE_128, width, height, color, backgroundColor, hints);
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height, int color, int backgroundColor,
                                 Map<EncodeHintType, Object> hints) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? color : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
