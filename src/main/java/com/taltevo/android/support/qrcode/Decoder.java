package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes codes from pictures, and takes over the app's own QR codes: a scanned link that
 * carries a "qrid" parameter is looked up by QRCodeService, which opens its route.
 */
public class Decoder {

    private static final Decoder INSTANCE = new Decoder();

    public static Decoder getInstance() {
        return INSTANCE;
    }

    private Decoder() {
    }

    /**
     * @return true when the code was the app's own and its lookup has started
     */
    public boolean handleResult(Activity activity, Result result) {
        return result != null && handleResult(activity, result.getText());
    }

    public boolean handleResult(Activity activity, String text) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return false;
        }
        String qrId;
        try {
            qrId = Uri.parse(text).getQueryParameter("qrid");
        } catch (UnsupportedOperationException e) {
            // not a hierarchical URI
            return false;
        }
        if (TextUtils.isEmpty(qrId)) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("qrId", qrId);
        QRCodeService.startService(activity, QRCodeService.ACTION_GET_QRCODE_INFO, bundle);
        return true;
    }

    /**
     * @return the code in the picture, or null when there is none
     */
    public Result handleCodeFormPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * @return the text of the QR code in the picture, or null
     */
    public String handleQRCodeFormPhoto(Bitmap bitmap) {
        Result result = handleCodeFormPhoto(bitmap);
        return CodeUtils.isQrCode(result) ? result.getText() : null;
    }
}
