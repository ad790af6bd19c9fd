package com.taltevo.android.volley.framwork.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.taltevo.android.volley.framwork.VolleyError;
import com.taltevo.android.volley.vendor.tools.VolleyUtils;

/**
 * Image view that loads its URL through an ImageLoader once its size is known. Each layout pass
 * reloads only if the fitted URL changed.
 */
public class NetworkImageView extends AppCompatImageView {

    /**
     * The URL of the network image to load
     */
    private String url;

    /**
     * URL after fitImageDisplay. It is compared with the in-flight request URL to skip reloads,
     * and setImageUrl resets it to the raw URL.
     */
    private String finalLoadUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int defaultImageResId;

    private int errorImageResId;

    /**
     * Request size used for a dimension that is wrap_content.
     */
    private int imageMaxWidth = 200;
    private int imageMaxHeight = 200;

    /**
     * Local copy of the ImageLoader.
     */
    private ImageLoader imageLoader;

    /**
     * Current ImageContainer. (either in-flight or finished)
     */
    private ImageLoader.ImageContainer imageContainer;

    /**
     * 需要获取的图片规格
     */
    private Config config;

    private static final String TAG = NetworkImageView.class.getSimpleName();

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraw so state-dependent drawing follows the new drawable state.
        invalidate();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Never returns null; "" before any URL is set.
     */
    public String getFinalLoadUrl() {
        return null == finalLoadUrl ? "" : finalLoadUrl;
    }

    public int getImageMaxHeight() {
        return imageMaxHeight;
    }

    public int getImageMaxWidth() {
        return imageMaxWidth;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {

        // Measured size, overridden below by an explicit positive layout size.
        int width = getWidth();
        int height = getHeight();
        boolean isFullyWrapContent;
        boolean isWrapWidth = false;
        boolean isWrapHeight = false;
        ImageView.ScaleType scaleType = getScaleType();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (null != params) {
            if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                isWrapWidth = true;
            }
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                isWrapHeight = true;
            }
            if (getLayoutParams().width > 0) {
                width = getLayoutParams().width;
            }
            if (getLayoutParams().height > 0) {
                height = getLayoutParams().height;
            }
        }
        isFullyWrapContent = isWrapWidth && isWrapHeight;

        // Size not known yet; wait for a later layout unless both sides wrap content.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests
        // and clear the currently loaded image.
        if (TextUtils.isEmpty(url)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            setDefaultImage();
            return;
        }

        // Same fitted URL already loading or loaded: keep it. Otherwise cancel it and show the
        // placeholder.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(finalLoadUrl)) {
                return;
            } else {
                imageContainer.cancelRequest();
                setDefaultImage();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.

        int mWidth = width;
        int mHeight = height;

        // With the defaults, a wrap_content width or height requests 200.
        if (isWrapWidth) {
            mWidth = imageMaxWidth;
        }
        if (isWrapHeight) {
            mHeight = imageMaxHeight;
        }

        /**在URL
         * 中增加对图片显示模式的支持（用以控制要获取的图片规格，在拼URL时）
         */
        finalLoadUrl = VolleyUtils.fitImageDisplay(getContext(), url, config,
                mWidth, mHeight);

        // The returned container replaces the old one, so a later pass can compare its URL.
        imageContainer = imageLoader.get(finalLoadUrl, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // With no error image set, the current image is left as is.
                if (errorImageResId != 0) {
                    setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response,
                                   boolean isImmediate) {
                // If this was an immediate response that was delivered inside of a layout
                // pass do not set the image immediately as it will trigger a requestLayout
                // inside of a layout. Instead, defer setting the image by posting back to
                // the main thread.
                if (isImmediate && isInLayoutPass) {
                    // Re-delivered after the layout pass as a non-immediate response.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }

                // A recycled bitmap is treated like a missing one and falls back to the
                // placeholder.
                if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                    setImageBitmap(response.getBitmap());
                    if (null != onImageLoadListener) {
                        onImageLoadListener.onImageLoadSucces(response.getBitmap());
                    }
                } else if (defaultImageResId != 0) {
                    setImageResource(defaultImageResId);
                }
            }

        }, mWidth, mHeight, scaleType);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            // Clearing the container lets the image load again after reattachment and layout.
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A failed draw, such as drawing a recycled bitmap, shows the error image instead.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            if (errorImageResId != 0) {
                setImageResource(errorImageResId);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    public void setImageMaxHeight(int imageMaxHeight) {
        this.imageMaxHeight = imageMaxHeight;
    }

    public void setImageMaxSize(int w, int h) {
        imageMaxWidth = w;
        imageMaxHeight = h;
    }

    public void setImageMaxWidth(int imageMaxWidth) {
        this.imageMaxWidth = imageMaxWidth;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Loads at once with isInLayoutPass false, so an immediate response is applied directly.
        finalLoadUrl = this.url = url;
        this.imageLoader = imageLoader;
        loadImageIfNecessary(false);
    }

    private OnImageLoadListener onImageLoadListener;

    public void setOnImageLoadListener(OnImageLoadListener onImageLoadListener) {
        this.onImageLoadListener = onImageLoadListener;
    }

    public interface OnImageLoadListener {
        void onImageLoadSucces(Bitmap bmp);
    }

    /**
     * Without a placeholder the view is cleared.
     */
    private void setDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    /**
     * Type values sent to fitImageDisplay. type defaults to THUMBNAIL (1).
     */
    public static class Config {
        /**系统自身原始大小**/
        public static final int RAW = 2;
        /**小缩略图**/
        public static final int THUMBNAIL = 1;
        /**智能**/
        public static final int AUTO = 3;
        /**质量最佳**/
        public static final int QUALITY_HIGH = 100;
        /**质量一般**/
        public static final int QUALITY_NORMAL = 85;
        /**质量最差**/
        public static final int QUALITY_LOW = 80;

        public int type = 1;

        public Config() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Config(int type) {
            this.type = type;
        }
    }
}
