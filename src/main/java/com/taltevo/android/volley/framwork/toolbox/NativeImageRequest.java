/*
 * Decodes an image from the local file path named by the request URL into a Bitmap, limited by
 * maxWidth and maxHeight. parseResponse holds the shared decode lock while calling doParse, and
 * turns an OutOfMemoryError into a parse error. When a size limit is set, doParse reads the image
 * bounds first, decodes with a sample size, and then scales down any remaining excess. It then
 * rotates the bitmap by the angle recorded in the file, and the result carries the entry from
 * getCacheEntry.
 */
package com.taltevo.android.volley.framwork.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.Logger;
import com.taltevo.android.volley.framwork.Cache;
import com.taltevo.android.volley.framwork.ParseError;
import com.taltevo.android.volley.framwork.Response;

public class NativeImageRequest extends ImageRequest {
    private static final String TAG = NativeImageRequest.class.getSimpleName();
    public NativeImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config decodeConfig
            , Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_CROP, decodeConfig, errorListener);
    }

    /**
     * Returns an error response when the file cannot be decoded, and otherwise a success holding
     * the rotated bitmap.
     */
    private Response<Bitmap> doParse() {
        Logger.d(TAG,"doParse " + url + ", to path" + Uri.parse(url).getPath());
        Bitmap bitmap;
        String imagePath = Uri.parse(url).getPath();
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        if (maxWidth == 0 && maxHeight == 0) {
            // No size limit: decode with the natural dimensions.
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
        } else {
            // If we have to resize this image, first get the natural bounds.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, decodeOptions);

            // After the bounds-only pass these hold the file's full size, and no pixel memory has
            // been allocated yet.
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth = getResizedDimension(maxWidth, maxHeight,
                    actualWidth, actualHeight, ImageView.ScaleType.CENTER_CROP);
            // The arguments are swapped relative to the width call so the same helper serves both
            // axes.
            int desiredHeight = getResizedDimension(maxHeight, maxWidth,
                    actualHeight, actualWidth, ImageView.ScaleType.CENTER_CROP);

            // Decode to the nearest power of two scaling factor.
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize =
                    ImageRequest.calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap =
                    BitmapFactory.decodeFile(imagePath, decodeOptions);

            // If necessary, scale down to the maximal acceptable size.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                    tempBitmap.getHeight() > desiredHeight)) {
                // If sampling leaves a 1000x750 bitmap and the desired size is 800x600, a scaled
                // copy is made and the larger bitmap is recycled to free its memory early.
                bitmap = Bitmap.createScaledBitmap(tempBitmap,
                        desiredWidth, desiredHeight, true);
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
            } else {
                bitmap = tempBitmap;
            }
        }
        // Both branches reach this check, since decodeFile yields null for a missing or unreadable
        // file.
        if (bitmap == null) {
            return Response.error(new ParseError(new Throwable("can't decode " + url)));
        }
        // 按照片读取到的旋转角度校正方向。
        bitmap = ImageUtils.rotatingBitmap(bitmap, ImageUtils.readPictureDegree(imagePath));

        return Response.success(bitmap, getCacheEntry());
    }

    public Response<Bitmap> parseResponse() {
        // Serialize all decodes on a global lock.
        synchronized (ImageRequest.decodeLock) {
            try {
                // Only OutOfMemoryError is caught here, so other exceptions from decoding
                // propagate to the caller.
                return doParse();
            } catch (OutOfMemoryError e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    public Cache.Entry getCacheEntry() {
        // Returning null means a successful response carries no cache entry.
        return null;
    }
}
