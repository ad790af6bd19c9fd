package com.taltevo.android.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Decoding pictures at a reduced size, their rotation from EXIF, and saving to the gallery.
 */
public class ImageUtils {

    /**
     * How decodeThumbnail reads its size: MIN_SIZE keeps the shorter side at least size (for a
     * cropped square), MAX_SIZE keeps the longer side at most about size (the whole picture).
     */
    public enum Limit {
        MIN_SIZE, MAX_SIZE
    }

    /**
     * Only the picture's bounds (outWidth, outHeight, outMimeType), without its pixels.
     */
    public static BitmapFactory.Options decodeOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public static boolean isFileImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = decodeOptions(path);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * The picture decoded at the largest power-of-two reduction that still covers width x height.
     */
    public static Bitmap decodeFile(int width, int height, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = decodeOptions(file.getAbsolutePath());
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap decodeThumbnail(String path, int size) {
        return decodeThumbnail(path, size, Limit.MIN_SIZE);
    }

    public static Bitmap decodeThumbnail(String path, int size, Limit limit) {
        if (path == null || size <= 0) {
            return null;
        }
        BitmapFactory.Options options = decodeOptions(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (limit == Limit.MAX_SIZE) {
            int longer = Math.max(options.outWidth, options.outHeight);
            while (longer / (sample * 2) >= size) {
                sample *= 2;
            }
        } else {
            sample = sampleSize(options.outWidth, options.outHeight, size, size);
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The picture's rotation in degrees from its EXIF orientation, 0 when it has none.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotatingBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bytes a bitmap holds (the memory cache's size unit).
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }

    /**
     * Saves the bitmap to the gallery; its content URI as text, or null when it failed.
     */
    @SuppressWarnings("deprecation")
    public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
    }
}
