/*
 * Snapshots another view into a small bitmap, blurs it with a two-pass box blur in Java, and draws
 * the result stretched over its own bounds under an overlay colour. blurredView does all the work
 * once per call, so the picture changes only when it is called again. Set blurConfig before that
 * call, because the scale and radius are read there.
 */
package com.taltevo.android.sdk.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Shows a blurred copy of another view (blurredView), drawn under the overlay colour of its
 * BlurConfig.
 */
public class BlurringView extends View {
    private static final String TAG = "BlurringView";

    private BlurConfig config = new BlurConfig.Builder().build();
    private Bitmap blurred;
    private final Rect dst = new Rect();

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void blurConfig(BlurConfig config) {
        this.config = config;
    }

    public void blurredView(View view) {
        int scale = config.getDownScaleFactor();
        int w = view.getWidth() / scale;
        int h = view.getHeight() / scale;
        // A view that is not laid out, or is smaller than the scale factor, gives a size of 0: 3
        // px at factor 4 is 0. The previous bitmap is then kept.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shrinking the canvas lets the whole view draw into the small bitmap: a 400 x 200 view at
        // factor 4 fills 100 x 50 pixels.
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        boxBlur(bitmap, config.getRadius());
        blurred = bitmap;
        if (config.isDebug()) {
            Log.d(TAG, "blurred " + w + "x" + h + " radius " + config.getRadius());
        }
        invalidate();
    }

    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius <= 0) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pixels, tmp, w, h, radius, true);
        blurPass(tmp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // At an edge the window is cut short, and n counts only the pixels inside it:
                // radius 8 at index 0 averages indices 0 to 8, so n is 9.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, dst, null);
        }
        canvas.drawColor(config.getOverlayColor());
    }
}
