/*
 * Renders QR images into an ImageView, either by encoding text into a new bitmap or by decoding a
 * Base64-encoded image. The static methods only forward to a single Companion instance. Null or
 * empty input clears the view, a failed decode leaves the current image in place, and any
 * exception is logged and swallowed.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.taltevo.android.support.qrcode.Encoder;

import timber.log.Timber;

public final class QRCodeUtil {
    public static final Companion Companion = new Companion();

    public static void displayBase64QRImage(ImageView view, String base64) {
        Companion.displayBase64QRImage(view, base64);
    }

    public static void displayQRImage(ImageView view, String content) {
        Companion.displayQRImage(view, content);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void displayQRImage(ImageView view, String content) {
            try {
                if (content != null && !content.isEmpty()) {
                    // A null result keeps whatever image the view already shows.
                    Bitmap bitmap = Encoder.createQRCodeBitmap(content, 400, 10, false, null, 0, false);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                } else {
                    view.setImageBitmap(null);
                }
            } catch (Exception ex) {
                Timber.e("displayQrImage.." + ex);
            }
        }

        public final void displayBase64QRImage(ImageView view, String base64) {
            try {
                if (base64 != null && !base64.isEmpty()) {
                    // Malformed Base64 throws IllegalArgumentException, which lands in the catch
                    // below.
                    byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
                    // decodeByteArray returns null for bytes that are not a decodable image, so
                    // the check below skips them.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                } else {
                    view.setImageBitmap(null);
                }
            } catch (Exception ex) {
                Timber.e("displayQrImageBase64.." + ex);
            }
        }
    }
}
