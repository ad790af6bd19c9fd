package com.taltevo.android.vendor.module.aclink.main.face.facedetect;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the face camera.
 */
public class ImageUtils {

    /**
     * The bitmap turned clockwise by the given degrees; the same bitmap for 0 degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
