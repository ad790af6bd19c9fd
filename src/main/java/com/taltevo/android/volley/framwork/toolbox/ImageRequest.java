/*
 * Downloads an image as a low-priority GET and decodes it on a network thread under one shared
 * lock. The decode first reads only the image's bounds and gets the target size from
 * getResizedDimension. It then samples the image down by a power of two from calculateInSampleSize
 * and scales it to the exact size. A body that cannot be decoded, or running out of memory, ends
 * in a ParseError.
 */
package com.taltevo.android.volley.framwork.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.taltevo.android.volley.framwork.DefaultRetryPolicy;
import com.taltevo.android.volley.framwork.NetworkResponse;
import com.taltevo.android.volley.framwork.ParseError;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.Response;

/**
 * Fetches an image and decodes it, scaled down to fit the maximum size (0 for no limit) with the
 * given scale type. Decodes run one at a time.
 */
public class ImageRequest extends Request<Bitmap> {

    /**
     * With Volley's default policy, each retry adds the current timeout times the multiplier, so
     * the timeouts are 1000, 3000 and then 9000 ms.
     */
    private static final int IMAGE_TIMEOUT_MS = 1000;
    private static final int IMAGE_MAX_RETRIES = 2;
    private static final float IMAGE_BACKOFF_MULT = 2f;

    /**
     * Decoding lock so that only one image is decoded at a time, to keep memory use down.
     */
    protected static final Object decodeLock = new Object();

    protected final String url;
    protected final int maxWidth;
    protected final int maxHeight;
    protected final Bitmap.Config decodeConfig;
    private final ScaleType scaleType;
    private final Response.Listener<Bitmap> listener;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
        this.url = url;
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
    }

    @Override
    public Priority getPriority() {
        // Volley takes higher-priority requests from the queue first, so images wait behind
        // ordinary requests.
        return Priority.LOW;
    }

    /**
     * The size of one side to decode to: within the maximum, keeping the image's aspect ratio
     * (for CENTER_CROP the image may overflow the other side).
     */
    protected static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                              int actualSecondary, ScaleType scaleType) {
        // With no limit on either side, the image keeps its own size.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }
        if (scaleType == ScaleType.FIT_XY) {
            if (maxPrimary == 0) {
                return actualPrimary;
            }
            return maxPrimary;
        }
        // Only the other side is limited, so this side scales by the same factor. For example, a
        // 400 by 200 image with a limit of 100 on the 200 side gives 400 * 100 / 200 = 200.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        // Both sides are limited. For a 400 by 400 image in a 200 by 100 box, CENTER_INSIDE cuts
        // the width to 100 so the image fits. CENTER_CROP keeps the width at 200 and the height
        // becomes 200 so the image covers the box.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (scaleType == ScaleType.CENTER_CROP) {
            if ((resized * ratio) < maxSecondary) {
                resized = (int) (maxSecondary / ratio);
            }
            return resized;
        }
        if ((resized * ratio) > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // The lock is static, so decodes of every image request, and of any subclass that takes
        // the lock, run one at a time.
        synchronized (decodeLock) {
            try {
                return doParse(response);
            } catch (OutOfMemoryError e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    private Response<Bitmap> doParse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bitmap;
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // Reads only the width and height and allocates no pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);

            decodeOptions.inJustDecodeBounds = false;
            // Sampling decodes a smaller bitmap directly. For example, 1000 by 800 with a desired
            // 200 by 100 decodes at sample size 4 to 250 by 200, which the next step scales to
            // exactly 200 by 100 before freeing the larger bitmap.
            decodeOptions.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }
        // BitmapFactory returns null for data it cannot decode.
        if (bitmap == null) {
            return Response.error(new ParseError(response));
        }
        // The cache entry comes from the answer's headers, which lets the disk cache keep the
        // image and revalidate it.
        return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * The largest power of two to divide the image's sides by that still leaves them at least the
     * desired size.
     */
    static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // The smaller ratio decides, so neither side falls below the desired size. Ratios 5 and 8
        // give 4, because 8 would exceed 5.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }
}
